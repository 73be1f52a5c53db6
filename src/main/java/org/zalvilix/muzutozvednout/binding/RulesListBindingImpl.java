package org.zalvilix.muzutozvednout.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

public class RulesListBindingImpl extends RulesListBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers run from 1 to 5; slot 0 holds the root layout.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.notificationPanel, 1);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.notificationButton, 2);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.editText, 3);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.list, 4);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.butNewRule, 5);
    }
    private final LinearLayout mRootLayout;

    public RulesListBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Array size 6 is one more than the highest slot, 5, so every id and the root fit.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private RulesListBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The notificationPanel field receives slot 1, the notificationPanel id, and not the root view in
        // slot 0; the fab is slot 5, the butNewRule id.
        super(bindingComponent, root, 0
            , (com.melnykov.fab.FloatingActionButton) bindings[5]
            , (org.zalvilix.muzutozvednout.utils.BetterEditText) bindings[3]
            , (android.widget.ListView) bindings[4]
            , (android.widget.Button) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            );
        this.mRootLayout = (LinearLayout) bindings[0];
        // The root tag is cleared so that setRootTag can then store this binding on it.
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // Requests the first rebind as soon as the views are mapped.
        markDirty();
    }

    // non-zero while bindings are pending
    private long mDirtyFlags = 0xffffffffffffffffL;

    public void markDirty() {
        synchronized(this) {
            // Sets the flags to 1, which counts as pending until executeBindings clears it.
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
        // Copies and zeroes the flags inside the lock so a concurrent markDirty is not lost; this
        // layout has no bound expressions, so nothing more happens.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
