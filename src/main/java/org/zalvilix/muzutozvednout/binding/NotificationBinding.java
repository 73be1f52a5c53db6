package org.zalvilix.muzutozvednout.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.zalvilix.shouldianswerpersonal.R;

public class NotificationBinding extends NotificationBaseBinding {

    /**
     * The panel is in slot 1 and the button in slot 2. The root is in slot 0.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.notificationPanel, 1);
        sViewsWithIds.put(R.id.notificationButton, 2);
    }

    /**
     * -1 marks the binding dirty before its first invalidateAll.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout mRootView;

    public NotificationBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 3 is the root plus the two mapped slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private NotificationBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The button comes from slot 2 and the panel from slot 1, following the base parameter
        // order.
        super(bindingComponent, root, 0
            , (Button) bindings[2]
            , (LinearLayout) bindings[1]
            );
        this.mRootView = (LinearLayout) bindings[0];
        this.mRootView.setTag(null);
            setRootTag(root);
        invalidateAll();
    }

    // marks all bindings dirty
    public void invalidateAll() {
        // The lock guards mDirtyFlags.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        // Reports whether flags remain.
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
        // The flags are snapshotted and cleared in one locked step.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
