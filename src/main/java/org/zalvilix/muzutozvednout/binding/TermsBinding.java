package org.zalvilix.muzutozvednout.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.zalvilix.shouldianswerpersonal.R;

/**
 * Terms and Agreements
 */
public class TermsBinding extends TermsBaseBinding {

    /**
     * Slots 1 to 7 are mapped here. Slot 0 is the root layout.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.app_bar, 1);
        sViewsWithIds.put(R.id.textView2, 2);
        sViewsWithIds.put(R.id.textView3, 3);
        sViewsWithIds.put(R.id.butTerms, 4);
        sViewsWithIds.put(R.id.checkAgreeWithTerms, 5);
        sViewsWithIds.put(R.id.checkSendAnonymousStatistics, 6);
        sViewsWithIds.put(R.id.butWSContinue, 7);
    }

    private final LinearLayout mRootView;
    /**
     * Nonzero at first, so the binding is dirty until executeBindings() runs.
     */
    private long mDirtyFlags = -1;

    public TermsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 8 is the root plus 7 mapped slots. A new id needs both a new slot and a larger size.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private TermsBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // buttonTerms comes from slot 4 and buttonContinue from slot 7. The checkboxes come from
        // slots 5 and 6.
        super(bindingComponent, root, 0
            , (View) bindings[1]
            , (Button) bindings[4]
            , (Button) bindings[7]
            , (CheckBox) bindings[5]
            , (CheckBox) bindings[6]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
        );
        this.mRootView = (LinearLayout) bindings[0];
        this.mRootView.setTag(null);
            setRootTag(root);
        invalidateAll();
    }

    // marks all bindings dirty
    public void invalidateAll() {
        // mDirtyFlags is only touched under this lock.
        synchronized (this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True until executeBindings() clears the flags.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // clears the dirty flags; this layout binds no variables
    @Override
    protected void executeBindings() {
        // The flags are read and cleared in a single locked step.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
