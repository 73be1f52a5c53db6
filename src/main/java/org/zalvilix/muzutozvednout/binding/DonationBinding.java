package org.zalvilix.muzutozvednout.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.zalvilix.shouldianswerpersonal.R;

/**
 * Binds the donation layout, mapping 15 views by id into DonationBindingBase.
 */
public class DonationBinding extends org.zalvilix.muzutozvednout.binding.DonationBindingBase {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // Slots 1 to 15 follow the layout's order, and slot 0 is the root LinearLayout.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.imageView, 1);
        viewsWithIds.put(R.id.textView91, 2);
        viewsWithIds.put(R.id.imageView1, 3);
        viewsWithIds.put(R.id.buttonDonationGold, 4);
        viewsWithIds.put(R.id.imageView2, 5);
        viewsWithIds.put(R.id.buttonDonationSilver, 6);
        viewsWithIds.put(R.id.imageView3, 7);
        viewsWithIds.put(R.id.buttonDonationBronze, 8);
        viewsWithIds.put(R.id.textView9, 9);
        viewsWithIds.put(R.id.buttonWriteReview, 10);
        viewsWithIds.put(R.id.textView22, 11);
        viewsWithIds.put(R.id.dividerAfter3, 12);
        viewsWithIds.put(R.id.textView19, 13);
        viewsWithIds.put(R.id.checkBoxDontShowAgain, 14);
        viewsWithIds.put(R.id.buttonClose, 15);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    // runtime
    private long dirtyFlags = -1;

    public DonationBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 16 is the highest slot plus one (15 + 1). It must be raised whenever a view is
        // added.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, includes, viewsWithIds));
    }
    private DonationBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] boundViews) {
        // The arguments follow the base order. The close button at slot 15 comes first, then
        // bronze, gold and silver at slots 8, 4 and 6.
        super(bindingComponent, root, 0
            , (Button) boundViews[15]
            , (Button) boundViews[8]
            , (Button) boundViews[4]
            , (Button) boundViews[6]
            , (Button) boundViews[10]
            , (CheckBox) boundViews[14]
            , (View) boundViews[12]
            , (ImageView) boundViews[1]
            , (ImageView) boundViews[3]
            , (ImageView) boundViews[5]
            , (ImageView) boundViews[7]
            , (TextView) boundViews[13]
            , (TextView) boundViews[11]
            , (TextView) boundViews[9]
            , (TextView) boundViews[2]
            );
        this.rootLayout = (LinearLayout) boundViews[0];
        // Clears the root's tag so that setRootTag can then tag it for this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        markAllDirty();
    }
    /**
     * Sets bit 0 and requests a rebind.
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
     * This layout has no bound variables, so the flags are only cleared under the lock.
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
