package org.zalvilix.muzutozvednout.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Binds the phone details layout; its id-to-slot table and cast list are the same as in
 * PhoneDetailsBindingHdpiImpl, so a change to one belongs in the other as well.
 */
public class PhoneDetailsBindingXhdpiImpl extends PhoneDetailsBinding  {

    /**
     * Null because the layout includes no other layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 37 in layout order; slot 0 is left for the root layout.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each slot must be unique and below 38, the array size passed to mapBindings. Adding an
        // id means raising that size and adding a cast at the matching position.
        sViewsWithIds = new SparseIntArray();
        // layoutShadow is passed to the parent constructor but is not kept in any field.
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.layoutShadow, 1);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.flMain, 2);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.llContainer, 3);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.panelNumberAndContact, 4);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.tvPhoneNumber, 5);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.tvContact, 6);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.panelRatingAndCategory, 7);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.tvRating, 8);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.tvRatingCategory, 9);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.alertDivider1, 10);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.llAdditionalInfo, 11);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.llReviews, 12);
        // Slot 13 is cast to ScrollView. If the layout gives this id another type, the constructor
        // throws ClassCastException.
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.svReviews, 13);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.svReviewsInner, 14);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.tvFeaturedInfo, 15);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.listReviewsLocal, 16);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.listReviews, 17);
        // Slot 18 is the fifth argument after localFieldCount and becomes btnMoreReviews.
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.butOpenWebDetails, 18);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.loadReviewsError, 19);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.progressBar1, 20);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.tvDbSensitivityInfo, 21);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.alertDivider2, 22);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.panelUsersRating, 23);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.panelUsersRatingContainer, 24);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.imgRatingUnknown, 25);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.imgRatingPositive, 26);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.imgRatingNeutral, 27);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.imgRatingNegative, 28);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.tvRatingPositive, 29);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.tvRatingNeutral, 30);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.tvRatingNegative, 31);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.panelUnknown, 32);
        // tvUnknownNumber is passed to the parent but gets no field there.
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.tvUnknownNumber, 33);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.llBottom, 34);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.butLoadReviews, 35);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.llBotMiddle, 36);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.butClose, 37);
    }
    private final LinearLayout mRootLayout;

    public PhoneDetailsBindingXhdpiImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Size 38 is one more than the highest slot, 37, so the root and all the ids fit.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds));
    }
    private PhoneDetailsBindingXhdpiImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each index must match the slot of the same id in sViewsWithIds; views of the same type,
        // such as the many LinearLayouts, bind to the wrong field if swapped, without any error.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.Button) bindings[37]
            , (android.widget.Button) bindings[35]
            , (android.widget.Button) bindings[18]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[36]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[19]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[32]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.ProgressBar) bindings[20]
            , (android.widget.ScrollView) bindings[13]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[33]
            );
        // Slot 0 is the root, so the layout root must be a LinearLayout or this cast throws.
        this.mRootLayout = (LinearLayout) bindings[0];
        // Clears the tag on the root before this binding is stored there.
        this.mRootLayout.setTag(null);
        // Must run after the tag is cleared, or the setTag(null) above would remove the binding it
        // stores.
        setRootTag(root);
        // Marks the binding dirty so the first rebind is requested.
        markDirty();
    }

    // non-zero while bindings are pending
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * The all-ones field initializer has already run when the constructor calls this, so the value
     * 1 replaces it.
     */
    public void markDirty() {
        synchronized(this) {
            // Setting the flags to 1 is enough for hasPendingBindings to report true.
            mDirtyFlags = 0x1L;
        }
        // Called outside the lock, which covers only the flag write.
        requestRebind();
    }

    /**
     * Reports true from construction until executeBindings zeroes the flags. It reads under the
     * same lock as every writer.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes and zeroes the flags under the lock so a markDirty call that comes later stays
        // pending; there is nothing else to bind.
        long dirtyFlags = 0;
        // Only this block clears the flags.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
