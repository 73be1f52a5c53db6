package org.zalvilix.muzutozvednout.binding;

import android.databinding.ViewDataBinding;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Holds one final view reference per field; the constructor only stores what a subclass passes in
 * and checks nothing, so any field may be null if the subclass supplies null.
 */
public abstract class RuleDialogBinding extends ViewDataBinding {

    public final android.view.View panel;

    public final Button buttonSave;

    public final Button buttonCancel;

    public final Button buttonDelete;

    public final EditText editName;

    public final EditText editNumber;

    public final LinearLayout layoutTop;

    public final LinearLayout layoutMiddle;

    public final LinearLayout layoutBottom;

    public final LinearLayout layoutExtra;

    /**
     * Parameter order must match the order a subclass passes its views; swapping two views of the
     * same type compiles but binds the wrong widget.
     */
    protected RuleDialogBinding(Object bindingComponent, android.view.View root, int localFieldCount,
                                android.view.View panel, Button buttonSave, Button buttonCancel, Button buttonDelete,
                                EditText editName, EditText editNumber, LinearLayout layoutTop,
                                LinearLayout layoutMiddle, LinearLayout layoutBottom, LinearLayout layoutExtra) {
        super(bindingComponent, root, localFieldCount);
        this.panel = panel;
        this.buttonSave = buttonSave;
        this.buttonCancel = buttonCancel;
        this.buttonDelete = buttonDelete;
        this.editName = editName;
        this.editNumber = editNumber;
        this.layoutTop = layoutTop;
        this.layoutMiddle = layoutMiddle;
        this.layoutBottom = layoutBottom;
        this.layoutExtra = layoutExtra;
    }


}
