package org.zalvilix.muzutozvednout.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.zalvilix.muzutozvednout.utils.BetterEditText;
import org.zalvilix.shouldianswerpersonal.R;

/**
 * Binding for the feedback form.
 */
public class FeedbackBinding extends FeedbackBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 6 hold the app bar, the three text fields and the two buttons. Slot 0 holds the
     * root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.app_bar, 1);
        sViewsWithIds.put(R.id.editNick, 2);
        sViewsWithIds.put(R.id.editEmail, 3);
        sViewsWithIds.put(R.id.editText, 4);
        sViewsWithIds.put(R.id.butCancel, 5);
        sViewsWithIds.put(R.id.butSend, 6);
    }

    /**
     * Set to -1 so the binding counts as dirty from the start.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout mRootView;

    public FeedbackBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 7 is the root slot plus the 6 mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FeedbackBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the base parameter order: appBar, cancel (5), send (6), email (3), nick
        // (2), text (4).
        super(bindingComponent, root, 0
            , (View) bindings[1]
            , (Button) bindings[5]
            , (Button) bindings[6]
            , (BetterEditText) bindings[3]
            , (BetterEditText) bindings[2]
            , (BetterEditText) bindings[4]
            );
        this.mRootView = (LinearLayout) bindings[0];
        this.mRootView.setTag(null);
            setRootTag(root);
        invalidateAll();
    }

    // marks all bindings dirty
    public void invalidateAll() {
        // The same lock guards every access to mDirtyFlags.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        // Reports whether any flag is still set.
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
        // The flags are read and zeroed together under the lock.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
