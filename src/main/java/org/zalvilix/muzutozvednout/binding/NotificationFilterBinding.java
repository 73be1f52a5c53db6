package org.zalvilix.muzutozvednout.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.zalvilix.shouldianswerpersonal.R;

public class NotificationFilterBinding extends NotificationFilterBaseBinding {

    /**
     * Slots 3 to 6 hold the Incoming switches and slots 7 to 10 the Outgoing ones, each in the
     * order Neg, Neu, Pos, Unk.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.notificationPanel, 1);
        sViewsWithIds.put(R.id.notificationButton, 2);
        sViewsWithIds.put(R.id.checkNegIncoming, 3);
        sViewsWithIds.put(R.id.checkNeuIncoming, 4);
        sViewsWithIds.put(R.id.checkPosIncoming, 5);
        sViewsWithIds.put(R.id.checkUnkIncoming, 6);
        sViewsWithIds.put(R.id.checkNegOutgoing, 7);
        sViewsWithIds.put(R.id.checkNeuOutgoing, 8);
        sViewsWithIds.put(R.id.checkPosOutgoing, 9);
        sViewsWithIds.put(R.id.checkUnkOutgoing, 10);
    }

    /**
     * Starts nonzero, so the binding is dirty at creation.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout mRootView;

    public NotificationFilterBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 11 is the root plus 10 mapped slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private NotificationFilterBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // In the parameter order, slot pairs 3/7, 4/8, 5/9 and 6/10 give the Incoming and Outgoing
        // switch of each group. The button is in slot 2 and the panel in slot 1.
        super(bindingComponent, root, 0
            , (SwitchCompat) bindings[3]
            , (SwitchCompat) bindings[7]
            , (SwitchCompat) bindings[4]
            , (SwitchCompat) bindings[8]
            , (SwitchCompat) bindings[5]
            , (SwitchCompat) bindings[9]
            , (SwitchCompat) bindings[6]
            , (SwitchCompat) bindings[10]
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
        // Set under the lock shared with hasPendingBindings() and executeBindings().
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        // True while any flag is set.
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
        // Reads and clears the flags atomically.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
