package org.zalvilix.muzutozvednout.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.zalvilix.shouldianswerpersonal.R;

public class OnboardingBinding extends OnboardingBaseBinding {

    /**
     * Slots 1 to 6 are mapped. The continue button comes from R.id.butWSContinue, which
     * TermsBinding also uses.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.app_bar, 1);
        sViewsWithIds.put(R.id.textView17, 2);
        sViewsWithIds.put(R.id.llAndroid7, 3);
        sViewsWithIds.put(R.id.llAndroidOld, 4);
        sViewsWithIds.put(R.id.llNextNews, 5);
        sViewsWithIds.put(R.id.butWSContinue, 6);
    }

    /**
     * -1 makes the binding dirty before its first invalidateAll.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout mRootView;

    public OnboardingBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 7 is the root slot plus 6 mapped slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private OnboardingBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // buttonSendContinue is taken from slot 6. The three panels come from slots 3, 4 and 5.
        super(bindingComponent, root, 0
            , (View) bindings[1]
            , (Button) bindings[6]
            , (LinearLayout) bindings[3]
            , (LinearLayout) bindings[4]
            , (LinearLayout) bindings[5]
            , (TextView) bindings[2]
            );
        this.mRootView = (LinearLayout) bindings[0];
        this.mRootView.setTag(null);
            setRootTag(root);
        invalidateAll();
    }

    // marks all bindings dirty
    public void invalidateAll() {
        // The write happens under the lock that guards mDirtyFlags.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        // Returns true while any flag remains set.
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
        // The snapshot and reset are atomic with respect to invalidateAll.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
