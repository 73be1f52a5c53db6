package org.zalvilix.muzutozvednout.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the views of a pager screen for subclasses. The field order here fixes the order of the
 * constructor arguments.
 */
public abstract class PagerBindingBase extends ViewDataBinding {
    @NonNull
    public final View appBar;
    @NonNull
    public final Button buttonAction1;
    @NonNull
    public final Button buttonAction2;
    @NonNull
    public final Button buttonActionBig;
    @NonNull
    public final LinearLayout snackBarLayout;
    @NonNull
    public final ViewPager pager;
    @NonNull
    public final TextView snackTextView;
    @NonNull
    public final TabLayout tabLayout;

    /**
     * Subclasses must pass the views in exactly this order. Swapping two arguments of the same
     * type, such as the Buttons, still compiles but wires the wrong view to the field.
     */
    protected PagerBindingBase(Object bindingComponent, View root, int localFieldCount
        , View appBar
        , Button buttonAction1
        , Button buttonAction2
        , Button buttonActionBig
        , LinearLayout snackBarLayout
        , ViewPager pager
        , TextView snackTextView
        , TabLayout tabLayout
        ) {
        // The super constructor runs before the fields are set, as Java requires.
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.buttonAction1 = buttonAction1;
        this.buttonAction2 = buttonAction2;
        this.buttonActionBig = buttonActionBig;
        this.snackBarLayout = snackBarLayout;
        this.pager = pager;
        this.snackTextView = snackTextView;
        this.tabLayout = tabLayout;
    }
}
