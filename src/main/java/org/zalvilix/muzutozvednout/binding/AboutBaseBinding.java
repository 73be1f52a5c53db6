package org.zalvilix.muzutozvednout.binding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of the about screen. Unlike the other bases, this one keeps the root layout as the
 * rootView field.
 */
public abstract class AboutBaseBinding extends ViewDataBinding {

    public final Button buttonExportImport;

    public final Button buttonOnlineManual;

    public final Button buttonShareApp;

    public final Button buttonTerms;

    public final Button buttonSendLogs;

    public final LinearLayout rootView;

    public final TextView textViewBlockedCalls;

    public final TextView textViewCheckedCalls;

    public final TextView textViewVerInfo;

    public final TextView tvAboutText;

    /**
     * The parameter order is fixed. AboutBinding passes the slot 0 root as rootView.
     */
    protected AboutBaseBinding(Object bindingComponent, View root, int localFieldCount
            , Button buttonExportImport
            , Button buttonOnlineManual
            , Button buttonShareApp
            , Button buttonTerms
            , Button buttonSendLogs
            , LinearLayout rootView
            , TextView textViewBlockedCalls
            , TextView textViewCheckedCalls
            , TextView textViewVerInfo
            , TextView tvAboutText) {
        super(bindingComponent, root, localFieldCount);
        this.buttonExportImport = buttonExportImport;
        this.buttonOnlineManual = buttonOnlineManual;
        this.buttonShareApp = buttonShareApp;
        this.buttonTerms = buttonTerms;
        this.buttonSendLogs = buttonSendLogs;
        this.rootView = rootView;
        this.textViewBlockedCalls = textViewBlockedCalls;
        this.textViewCheckedCalls = textViewCheckedCalls;
        this.textViewVerInfo = textViewVerInfo;
        this.tvAboutText = tvAboutText;
    }
}
