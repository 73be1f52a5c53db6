package org.zalvilix.muzutozvednout.binding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Splash screen
 */
public abstract class SplashBaseBinding extends ViewDataBinding {

    /**
     * The field names differ from the layout ids. progressBar is filled from R.id.progressBar1.
     */
    public final ProgressBar progressBar;

    public final TextView textViewSplashStatus;

    public final TextView tvProgress;

    /**
     * Subclasses pass the views in parameter order.
     */
    protected SplashBaseBinding(Object bindingComponent, View root, int localFieldCount, ProgressBar progressBar, TextView textViewSplashStatus, TextView tvProgress) {
        super(bindingComponent, root, localFieldCount);
        this.progressBar = progressBar;
        this.textViewSplashStatus = textViewSplashStatus;
        this.tvProgress = tvProgress;
    }
}
