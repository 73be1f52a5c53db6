package org.zalvilix.muzutozvednout.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.zalvilix.shouldianswerpersonal.R;

public class AboutBinding extends AboutBaseBinding {

    /**
     * Slots 1 to 9 are mapped. The root has no id entry because it always takes slot 0.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.textViewCheckedCalls, 1);
        sViewsWithIds.put(R.id.textViewBlockedCalls, 2);
        sViewsWithIds.put(R.id.butShareApp, 3);
        sViewsWithIds.put(R.id.butOnlineManual, 4);
        sViewsWithIds.put(R.id.buttonSendLogs, 5);
        sViewsWithIds.put(R.id.butExportImport, 6);
        sViewsWithIds.put(R.id.butTerms, 7);
        sViewsWithIds.put(R.id.tvAboutText, 8);
        sViewsWithIds.put(R.id.textViewVerInfo, 9);
    }

    /**
     * -1 keeps the binding dirty until the first executeBindings().
     */
    private long mDirtyFlags = -1;

    public AboutBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 10 is the root plus 9 mapped slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private AboutBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root at slot 0 goes into the base rootView field, so this class keeps no separate
        // mRootView.
        super(bindingComponent, root, 0
            , (Button) bindings[6]
            , (Button) bindings[4]
            , (Button) bindings[3]
            , (Button) bindings[7]
            , (Button) bindings[5]
            , (LinearLayout) bindings[0]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            , (TextView) bindings[9]
            , (TextView) bindings[8]
            );
        // rootView is set by the super call, so this line must stay after it.
        this.rootView.setTag(null);
            setRootTag(root);
        invalidateAll();
    }

    // marks all bindings dirty
    public void invalidateAll() {
        // The same lock guards every use of mDirtyFlags.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        // Reports pending flags.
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
        // The flags are snapshotted and zeroed together.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
