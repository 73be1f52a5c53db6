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
    public final View appBar;
    @NonNull
    public final Button buttonCancel;
    @NonNull
    public final Button buttonDelete;
    @NonNull
    public final Button buttonSave;
    @NonNull
    public final Button buttonPickContact;
    @NonNull
    public final SwitchCompat checkPrivateNumber;
    @NonNull
    public final BetterEditText editComment;
    @NonNull
    public final BetterEditText editNick;
    @NonNull
    public final BetterEditText editPhoneNumber;
    @NonNull
    public final Button notificationButton;
    @NonNull
    public final LinearLayout notificationPanel;
    @NonNull
    public final MaterialSpinner spinnerCategory;
    @NonNull
    public final MaterialSpinner spinnerRating;
    @NonNull
    public final TextView textView;
    @NonNull
    public final TextView tvPhoneNumberHint;

    /**
     * Five Button parameters and three BetterEditText parameters sit in order, so a swapped
     * argument compiles without error. notificationButton comes after the edit texts, not after
     * buttonPickContact.
     */
    protected SettingsBindingBase(Object bindingComponent, View root, int localFieldCount
        , View appBar
        , Button buttonCancel
        , Button buttonDelete
        , Button buttonSave
        , Button buttonPickContact
        , SwitchCompat checkPrivateNumber
        , BetterEditText editComment
        , BetterEditText editNick
        , BetterEditText editPhoneNumber
        , Button notificationButton
        , LinearLayout notificationPanel
        , MaterialSpinner spinnerCategory
        , MaterialSpinner spinnerRating
        , TextView textView
        , TextView tvPhoneNumberHint
        ) {
        // The super call comes first, and the fields are set afterwards.
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.buttonCancel = buttonCancel;
        this.buttonDelete = buttonDelete;
        this.buttonSave = buttonSave;
        this.buttonPickContact = buttonPickContact;
        this.checkPrivateNumber = checkPrivateNumber;
        this.editComment = editComment;
        this.editNick = editNick;
        this.editPhoneNumber = editPhoneNumber;
        this.notificationButton = notificationButton;
        this.notificationPanel = notificationPanel;
        // The spinners are MaterialSpinner from the ganfra library, and the edit texts are the
        // app's own BetterEditText.
        this.spinnerCategory = spinnerCategory;
        this.spinnerRating = spinnerRating;
        this.textView = textView;
        this.tvPhoneNumberHint = tvPhoneNumberHint;
    }
}
