package org.zalvilix.muzutozvednout.binding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Terms and Agreements
 */
public abstract class TermsBaseBinding extends ViewDataBinding {

    /**
     * Views of the terms screen. buttonContinue is filled from the butWSContinue id.
     */
    public final View appBar;

    public final Button buttonTerms;

    public final Button buttonContinue;

    public final CheckBox checkAgreeWithTerms;

    public final CheckBox checkSendAnonymousStatistics;

    public final TextView textView2;

    public final TextView textView3;

    /**
     * The two buttons come first in the parameters, and their order must match the casts in
     * TermsBinding.
     */
    protected TermsBaseBinding(Object bindingComponent, View root, int localFieldCount, View appBar, Button buttonTerms, Button buttonContinue, CheckBox checkAgreeWithTerms, CheckBox checkSendAnonymousStatistics, TextView textView2, TextView textView3) {
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.buttonTerms = buttonTerms;
        this.buttonContinue = buttonContinue;
        this.checkAgreeWithTerms = checkAgreeWithTerms;
        this.checkSendAnonymousStatistics = checkSendAnonymousStatistics;
        this.textView2 = textView2;
        this.textView3 = textView3;
    }
}
