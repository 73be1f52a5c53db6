package org.zalvilix.muzutozvednout.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.zalvilix.shouldianswerpersonal.R;

/**
 * Splash screen
 */
public class SplashBinding extends SplashBaseBinding {

    /**
     * Slots 1 to 3 hold the splash views. Slot 0 is the root.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.progressBar1, 1);
        sViewsWithIds.put(R.id.tvProgress, 2);
        sViewsWithIds.put(R.id.textViewSplashStatus, 3);
    }

    /**
     * Nonzero at first, so the binding starts out dirty.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout mRootView;

    public SplashBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 4 is the root plus 3 mapped slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SplashBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The status text comes from slot 3 and the progress text from slot 2, which is the
        // reverse of their order in the map.
        super(bindingComponent, root, 0
            , (ProgressBar) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );
        this.mRootView = (LinearLayout) bindings[0];
        this.mRootView.setTag(null);
            setRootTag(root);
        invalidateAll();
    }

    // marks all bindings dirty
    public void invalidateAll() {
        // The flag is reset under the lock shared with hasPendingBindings() and executeBindings().
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        // True until executeBindings() clears the flags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // clears the dirty flags; this layout binds no variables
    @Override
    protected void executeBindings() {
        // Reading and clearing the flags happen in one locked block.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
