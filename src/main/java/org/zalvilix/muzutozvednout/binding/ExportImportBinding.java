package org.zalvilix.muzutozvednout.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.zalvilix.shouldianswerpersonal.R;

/**
 * Binds the export/import dialog layout, passing its views to RuleDialogBinding in that class's
 * constructor order.
 */
public class ExportImportBinding extends org.zalvilix.muzutozvednout.binding.RuleDialogBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // Maps each layout id to its slot in the boundViews array. Slot 0 is the root, so the
        // slots run 1 to 10.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.app_bar, 1);
        viewsWithIds.put(R.id.llExport, 2);
        viewsWithIds.put(R.id.layoutExportCode, 3);
        viewsWithIds.put(R.id.editTextExportCode, 4);
        viewsWithIds.put(R.id.butExport, 5);
        viewsWithIds.put(R.id.butExportToClipboard, 6);
        viewsWithIds.put(R.id.editTextImportCode, 7);
        viewsWithIds.put(R.id.llImportParams, 8);
        viewsWithIds.put(R.id.butImport, 9);
        viewsWithIds.put(R.id.llImportRequirements, 10);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    // runtime
    private long dirtyFlags = -1;

    public ExportImportBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 11 has to be the highest slot plus one (10 + 1). If a view is added without
        // raising it, mapBindings writes past the end of the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, includes, viewsWithIds));
    }
    private ExportImportBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] boundViews) {
        // The order of the arguments follows the super constructor, not the slot numbers. Slot 5,
        // for example, goes in as the first Button.
        super(bindingComponent, root, 0
            , (View) boundViews[1]
            , (Button) boundViews[5]
            , (Button) boundViews[6]
            , (Button) boundViews[9]
            , (EditText) boundViews[4]
            , (EditText) boundViews[7]
            , (LinearLayout) boundViews[3]
            , (LinearLayout) boundViews[2]
            , (LinearLayout) boundViews[8]
            , (LinearLayout) boundViews[10]
            );
        this.rootLayout = (LinearLayout) boundViews[0];
        // Clears the root's tag before setRootTag(root) tags it for this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        markAllDirty();
    }
    /**
     * Sets bit 0, the only dirty bit this binding uses, and asks for a rebind.
     */
    public void markAllDirty() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    /**
     * This layout has no bound expressions, so this only takes the flags and clears them under the
     * lock.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
