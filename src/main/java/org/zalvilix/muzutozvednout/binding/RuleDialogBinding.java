package org.zalvilix.muzutozvednout.binding;

import android.databinding.ViewDataBinding;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Holds one final view reference per field; the constructor only stores what a subclass passes in
 * and checks nothing, so any field may be null if the subclass supplies null.
 */
public abstract class RuleDialogBinding extends ViewDataBinding {

    public final android.view.View appBar;

    public final Button buttonExport;

    public final Button buttonExportToClipboard;

    public final Button buttonImport;

    public final EditText editTextExportCode;

    public final EditText editTextImportCode;

    public final LinearLayout layoutExportCode;

    public final LinearLayout llExport;

    public final LinearLayout llImportParams;

    public final LinearLayout llImportRequirements;

    /**
     * Parameter order must match the order a subclass passes its views; swapping two views of the
     * same type compiles but binds the wrong widget.
     */
    protected RuleDialogBinding(Object bindingComponent, android.view.View root, int localFieldCount,
                                android.view.View appBar, Button buttonExport, Button buttonExportToClipboard, Button buttonImport,
                                EditText editTextExportCode, EditText editTextImportCode, LinearLayout layoutExportCode,
                                LinearLayout llExport, LinearLayout llImportParams, LinearLayout llImportRequirements) {
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.buttonExport = buttonExport;
        this.buttonExportToClipboard = buttonExportToClipboard;
        this.buttonImport = buttonImport;
        this.editTextExportCode = editTextExportCode;
        this.editTextImportCode = editTextImportCode;
        this.layoutExportCode = layoutExportCode;
        this.llExport = llExport;
        this.llImportParams = llImportParams;
        this.llImportRequirements = llImportRequirements;
    }


}
