package org.zalvilix.muzutozvednout.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.ganfra.materialspinner.MaterialSpinner;

import org.zalvilix.muzutozvednout.utils.BetterEditText;

/**
 * Base class for a settings layout, with the views given as public final fields. Subclasses must
 * pass them in the order of the constructor parameters.
 */
public abstract class SettingsBindingBase extends ViewDataBinding {
    @NonNull
    public final View anchorView;
    @NonNull
    public final Button buttonOne;
    @NonNull
    public final Button buttonTwo;
    @NonNull
    public final Button buttonThree;
    @NonNull
    public final Button buttonFour;
    @NonNull
    public final SwitchCompat switchEnabled;
    @NonNull
    public final BetterEditText editTextFirst;
    @NonNull
    public final BetterEditText editTextSecond;
    @NonNull
    public final BetterEditText editTextThird;
    @NonNull
    public final Button buttonFive;
    @NonNull
    public final LinearLayout containerLayout;
    @NonNull
    public final MaterialSpinner spinnerFirst;
    @NonNull
    public final MaterialSpinner spinnerSecond;
    @NonNull
    public final TextView labelFirst;
    @NonNull
    public final TextView labelSecond;

    /**
     * Five Button parameters and three BetterEditText parameters sit in order, so a swapped
     * argument compiles without error. buttonFive comes after the edit texts, not after
     * buttonFour.
     */
    protected SettingsBindingBase(Object bindingComponent, View root, int localFieldCount
        , View anchorView
        , Button buttonOne
        , Button buttonTwo
        , Button buttonThree
        , Button buttonFour
        , SwitchCompat switchEnabled
        , BetterEditText editTextFirst
        , BetterEditText editTextSecond
        , BetterEditText editTextThird
        , Button buttonFive
        , LinearLayout containerLayout
        , MaterialSpinner spinnerFirst
        , MaterialSpinner spinnerSecond
        , TextView labelFirst
        , TextView labelSecond
        ) {
        // The super call comes first, and the fields are set afterwards.
        super(bindingComponent, root, localFieldCount);
        this.anchorView = anchorView;
        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
        this.buttonThree = buttonThree;
        this.buttonFour = buttonFour;
        this.switchEnabled = switchEnabled;
        this.editTextFirst = editTextFirst;
        this.editTextSecond = editTextSecond;
        this.editTextThird = editTextThird;
        this.buttonFive = buttonFive;
        this.containerLayout = containerLayout;
        // The spinners are MaterialSpinner from the ganfra library, and the edit texts are the
        // app's own BetterEditText.
        this.spinnerFirst = spinnerFirst;
        this.spinnerSecond = spinnerSecond;
        this.labelFirst = labelFirst;
        this.labelSecond = labelSecond;
    }
}
