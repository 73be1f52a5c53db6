package org.zalvilix.shouldianswerpersonal.activities.manual;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import org.zalvilix.shouldianswerpersonal.R;
import org.zalvilix.shouldianswerpersonal.activities.ToolbarActivity;
import org.zalvilix.shouldianswerpersonal.databinding.AboutAppBinding;

/**
 * Shows the bundled manual from app assets in a web view with loading and error states.
 */
public class ManualActivity extends ToolbarActivity
{
    private AboutAppBinding binding;

    @Override
    public void finish()
    {
        super.finish();
        // Slide-right exit mirrors the slide-left entry in onCreate.
        this.overridePendingTransition(R.anim.to_right_in, R.anim.to_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_web);
        this.overridePendingTransition(R.anim.to_left_in, R.anim.to_left_out);
        this.setupActionBar(true);

        loadWebPage("file:///android_asset/manual.html", this.binding.webView, this.binding.loadingView, this.binding.errorView);

        // Retry reloads the page and hides the error view until the next failure shows it again.
        this.binding.retryButton.setOnClickListener(v -> {
            this.binding.webView.reload();
            this.binding.errorView.setVisibility(View.GONE);
        });
    }
}
