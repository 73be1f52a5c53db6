package org.zalvilix.muzutozvednout.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the donation dialog views. The parameter order below has to match the order of the
 * arguments in the subclass.
 */
public abstract class DonationBindingBase extends ViewDataBinding {
    @NonNull
    public final Button buttonClose;
    @NonNull
    public final Button buttonDonationBronze;
    @NonNull
    public final Button buttonDonationGold;
    @NonNull
    public final Button buttonDonationSilver;
    @NonNull
    public final Button buttonWriteReview;
    @NonNull
    public final CheckBox checkBoxDontShowAgain;
    @NonNull
    public final View dividerAfter3;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final ImageView imageView1;
    @NonNull
    public final ImageView imageView2;
    @NonNull
    public final ImageView imageView3;
    @NonNull
    public final TextView textView19;
    @NonNull
    public final TextView textView22;
    @NonNull
    public final TextView textView9;
    @NonNull
    public final TextView textView91;

    /**
     * Several parameters share a type, five Buttons, four ImageViews and four TextViews, so
     * swapped arguments compile but bind the wrong fields.
     */
    protected DonationBindingBase(Object bindingComponent, View root, int localFieldCount
        , Button buttonClose
        , Button buttonDonationBronze
        , Button buttonDonationGold
        , Button buttonDonationSilver
        , Button buttonWriteReview
        , CheckBox checkBoxDontShowAgain
        , View dividerAfter3
        , ImageView imageView
        , ImageView imageView1
        , ImageView imageView2
        , ImageView imageView3
        , TextView textView19
        , TextView textView22
        , TextView textView9
        , TextView textView91
        ) {
        // The base is built with localFieldCount before any field is assigned.
        super(bindingComponent, root, localFieldCount);
        this.buttonClose = buttonClose;
        this.buttonDonationBronze = buttonDonationBronze;
        this.buttonDonationGold = buttonDonationGold;
        this.buttonDonationSilver = buttonDonationSilver;
        this.buttonWriteReview = buttonWriteReview;
        this.checkBoxDontShowAgain = checkBoxDontShowAgain;
        // dividerAfter3 is typed as a plain View because the base class needs nothing more
        // specific.
        this.dividerAfter3 = dividerAfter3;
        this.imageView = imageView;
        this.imageView1 = imageView1;
        this.imageView2 = imageView2;
        this.imageView3 = imageView3;
        this.textView19 = textView19;
        this.textView22 = textView22;
        this.textView9 = textView9;
        this.textView91 = textView91;
    }
}
