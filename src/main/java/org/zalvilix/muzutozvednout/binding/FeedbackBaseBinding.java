package org.zalvilix.muzutozvednout.binding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;

import org.zalvilix.muzutozvednout.utils.BetterEditText;

/**
 * Holds the views of the feedback screen. The concrete binding fills every field once in its
 * constructor.
 */
public abstract class FeedbackBaseBinding extends ViewDataBinding {

    public final View appBar;

    public final Button buttonCancel;

    public final Button buttonSend;

    public final BetterEditText editEmail;

    public final BetterEditText editNick;

    public final BetterEditText editText;

    /**
     * The parameter order sets which view lands in which field. Subclasses must pass the views in
     * exactly this order.
     */
    protected FeedbackBaseBinding(Object bindingComponent, View root, int localFieldCount, View appBar, Button buttonCancel, Button buttonSend, BetterEditText editEmail, BetterEditText editNick, BetterEditText editText) {
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.buttonCancel = buttonCancel;
        this.buttonSend = buttonSend;
        this.editEmail = editEmail;
        this.editNick = editNick;
        this.editText = editText;
    }
}
