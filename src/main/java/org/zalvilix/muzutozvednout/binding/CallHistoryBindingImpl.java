package org.zalvilix.muzutozvednout.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CallHistoryBindingImpl extends CallHistoryBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array mapBindings returns; slot 0 is left for the root
     * layout.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.textViewNoLog, 1);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.listCallHistory, 2);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.fab, 3);
    }
    private final LinearLayout mRootLayout;

    public CallHistoryBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The size 4 must exceed the highest slot in sViewsWithIds, which is 3; adding an id
        // without raising it gives an array too short for that slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private CallHistoryBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts pick slots by number, so each index must match the one given to the same id in
        // sViewsWithIds.
        super(bindingComponent, root, 0
            , (com.melnykov.fab.FloatingActionButton) bindings[3]
            , (android.support.v7.widget.RecyclerView) bindings[2]
            , (TextView) bindings[1]
            );
        this.mRootLayout = (LinearLayout) bindings[0];
        // Clears the root tag before setRootTag stores this binding on the root view.
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first rebind is requested straight away.
        markDirty();
    }

    // non-zero while bindings are pending
    private long mDirtyFlags = 0xffffffffffffffffL;

    public void markDirty() {
        synchronized(this) {
            // Overwrites every flag with the single bit 1; any nonzero value is enough for
            // hasPendingBindings to report true.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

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
        // Reads and clears the flags under the lock, so a markDirty call that lands after this
        // point is kept for the next pass; no expressions depend on the flags, so nothing else
        // runs.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
