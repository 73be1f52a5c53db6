package org.zalvilix.muzutozvednout.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.ganfra.materialspinner.MaterialSpinner;

import org.zalvilix.muzutozvednout.utils.BetterEditText;
import org.zalvilix.shouldianswerpersonal.R;

/**
 * Binding for the rating edit screen. Each view with an id is looked up once and stored in the
 * final fields of SettingsBindingBase.
 */
public class RatingEditBinding extends SettingsBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to a slot in the bindings array. Slot 0 is the root, so slots 1 to 15 here
     * must match the casts in the private constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.app_bar, 1);
        sViewsWithIds.put(R.id.notificationPanel, 2);
        sViewsWithIds.put(R.id.notificationButton, 3);
        sViewsWithIds.put(R.id.editPhoneNumber, 4);
        sViewsWithIds.put(R.id.buttonPickContact, 5);
        sViewsWithIds.put(R.id.tvPhoneNumberHint, 6);
        sViewsWithIds.put(R.id.checkPrivateNumber, 7);
        sViewsWithIds.put(R.id.textView, 8);
        sViewsWithIds.put(R.id.spinnerRating, 9);
        sViewsWithIds.put(R.id.spinnerCategory, 10);
        sViewsWithIds.put(R.id.editComment, 11);
        sViewsWithIds.put(R.id.editNick, 12);
        sViewsWithIds.put(R.id.butDelete, 13);
        sViewsWithIds.put(R.id.butCancel, 14);
        sViewsWithIds.put(R.id.butSave, 15);
    }

    /**
     * Starts nonzero so hasPendingBindings() reports pending work even before invalidateAll runs.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout mRootView;

    public RatingEditBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 16 is the array size: the root in slot 0 plus the 15 mapped slots. It must grow with any
        // new slot, or the highest index will fall outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private RatingEditBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows the SettingsBindingBase parameters, not the slot numbers.
        // Each cast must name the view type at that slot, or construction fails with a
        // ClassCastException.
        super(bindingComponent, root, 0
            , (View) bindings[1]
            , (Button) bindings[14]
            , (Button) bindings[13]
            , (Button) bindings[15]
            , (Button) bindings[5]
            , (SwitchCompat) bindings[7]
            , (BetterEditText) bindings[11]
            , (BetterEditText) bindings[12]
            , (BetterEditText) bindings[4]
            , (Button) bindings[3]
            , (LinearLayout) bindings[2]
            , (MaterialSpinner) bindings[10]
            , (MaterialSpinner) bindings[9]
            , (TextView) bindings[8]
            , (TextView) bindings[6]
            );
        this.mRootView = (LinearLayout) bindings[0];
        // The root's tag is cleared after the views are looked up.
        this.mRootView.setTag(null);
            setRootTag(root);
        invalidateAll();
    }

    // marks all bindings dirty
    public void invalidateAll() {
        // The write happens under the same lock that hasPendingBindings() and executeBindings() use.
        synchronized(this) {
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

    // clears the dirty flags; this layout binds no variables
    @Override
    protected void executeBindings() {
        // The flags are read and reset in one locked step, so a concurrent invalidateAll is never
        // half seen.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
