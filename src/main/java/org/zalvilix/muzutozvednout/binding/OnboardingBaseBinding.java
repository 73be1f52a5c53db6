package org.zalvilix.muzutozvednout.binding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of the onboarding screen. The llAndroid7 and llAndroidOld panels are separate fields, so
 * callers can show or hide each one.
 */
public abstract class OnboardingBaseBinding extends ViewDataBinding {

    public final View appBar;

    public final Button buttonSendContinue;

    public final LinearLayout llAndroid7;

    public final LinearLayout llAndroidOld;

    public final LinearLayout llNextNews;

    public final TextView textView17;

    /**
     * The parameter order must match the casts in OnboardingBinding.
     */
    protected OnboardingBaseBinding(Object bindingComponent, View root, int localFieldCount, View appBar, Button buttonSendContinue, LinearLayout llAndroid7, LinearLayout llAndroidOld, LinearLayout llNextNews, TextView textView17) {
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.buttonSendContinue = buttonSendContinue;
        this.llAndroid7 = llAndroid7;
        this.llAndroidOld = llAndroidOld;
        this.llNextNews = llNextNews;
        this.textView17 = textView17;
    }
}
