package org.zalvilix.muzutozvednout.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melnykov.fab.FloatingActionButton;
import com.melnykov.fab.ObservableScrollView;

import org.zalvilix.shouldianswerpersonal.R;

/**
 * Binds the product detail layout, mapping 28 views from their ids into ProductDetailBindingBase.
 */
public class ProductDetailBinding extends org.zalvilix.muzutozvednout.binding.ProductDetailBindingBase {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // Slot numbers run from 1 to 28, with slot 0 kept for the root LinearLayout. The
        // progressBar field is read from id progressBar1, and the button fields from the but* ids.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.app_bar, 1);
        viewsWithIds.put(R.id.scrollView, 2);
        viewsWithIds.put(R.id.imgRatingUnknown, 3);
        viewsWithIds.put(R.id.imgRatingPositive, 4);
        viewsWithIds.put(R.id.imgRatingNeutral, 5);
        viewsWithIds.put(R.id.imgRatingNegative, 6);
        viewsWithIds.put(R.id.panelContact, 7);
        viewsWithIds.put(R.id.tvContact, 8);
        viewsWithIds.put(R.id.tvPhoneNumber, 9);
        viewsWithIds.put(R.id.tvRating, 10);
        viewsWithIds.put(R.id.panelCategory, 11);
        viewsWithIds.put(R.id.tvRatingCategory, 12);
        viewsWithIds.put(R.id.panelUsersRating, 13);
        viewsWithIds.put(R.id.tvRatingPositive, 14);
        viewsWithIds.put(R.id.tvRatingNeutral, 15);
        viewsWithIds.put(R.id.tvRatingNegative, 16);
        viewsWithIds.put(R.id.tvFeaturedInfo, 17);
        viewsWithIds.put(R.id.butBlock, 18);
        viewsWithIds.put(R.id.butAddReview, 19);
        viewsWithIds.put(R.id.butLoadReviews, 20);
        viewsWithIds.put(R.id.listReviewsLocal, 21);
        viewsWithIds.put(R.id.tvNoLocalRating, 22);
        viewsWithIds.put(R.id.tvNoReviewsLoaded, 23);
        viewsWithIds.put(R.id.listReviews, 24);
        viewsWithIds.put(R.id.loadReviewsError, 25);
        viewsWithIds.put(R.id.progressBar1, 26);
        viewsWithIds.put(R.id.butMoreReviews, 27);
        viewsWithIds.put(R.id.fab, 28);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    // runtime
    private long dirtyFlags = -1;

    public ProductDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 29 is the highest slot plus one (28 + 1). It must grow whenever a slot is
        // added.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, includes, viewsWithIds));
    }
    private ProductDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] boundViews) {
        // The arguments follow the base parameter order, so the indices jump around. The four
        // rating images, for example, go in as slots 6, 5, 4 and 3.
        super(bindingComponent, root, 0
            , (View) boundViews[1]
            , (Button) boundViews[19]
            , (Button) boundViews[18]
            , (Button) boundViews[20]
            , (Button) boundViews[27]
            , (FloatingActionButton) boundViews[28]
            , (ImageView) boundViews[6]
            , (ImageView) boundViews[5]
            , (ImageView) boundViews[4]
            , (ImageView) boundViews[3]
            , (LinearLayout) boundViews[24]
            , (LinearLayout) boundViews[21]
            , (TextView) boundViews[25]
            , (LinearLayout) boundViews[11]
            , (LinearLayout) boundViews[7]
            , (LinearLayout) boundViews[13]
            , (ProgressBar) boundViews[26]
            , (ObservableScrollView) boundViews[2]
            , (TextView) boundViews[8]
            , (TextView) boundViews[17]
            , (TextView) boundViews[22]
            , (TextView) boundViews[23]
            , (TextView) boundViews[9]
            , (TextView) boundViews[10]
            , (TextView) boundViews[12]
            , (TextView) boundViews[16]
            , (TextView) boundViews[15]
            , (TextView) boundViews[14]
            );
        this.rootLayout = (LinearLayout) boundViews[0];
        // The root's tag is cleared and then set to this binding by setRootTag.
        this.rootLayout.setTag(null);
        setRootTag(root);
        markAllDirty();
    }
    /**
     * Sets bit 0 and requests a rebind. The binding starts dirty because of the -1 initial value.
     */
    public void markAllDirty() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    /**
     * This layout has no variables, so the method only resets dirtyFlags under the lock.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
