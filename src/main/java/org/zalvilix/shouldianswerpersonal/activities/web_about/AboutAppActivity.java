package org.zalvilix.shouldianswerpersonal.activities.web_about;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import org.zalvilix.shouldianswerpersonal.R;
import org.zalvilix.shouldianswerpersonal.activities.ToolbarActivity;
import org.zalvilix.shouldianswerpersonal.databinding.AboutAppBinding;
import org.zalvilix.shouldianswerpersonal.utils.ApiClient;

public class AboutAppActivity extends ToolbarActivity {

    private AboutAppBinding binding;

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish() so the closing slide plays instead of the default exit
        // transition.
        this.overridePendingTransition(R.anim.to_right_in, R.anim.to_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_web);
        // Pairs with the to_right animations in finish(): the page slides in from the right and
        // leaves the same way.
        overridePendingTransition(R.anim.to_left_in, R.anim.to_left_out);

        this.enableBackButton(true);

        loadWebPage(ApiClient.buildUrl("/mobile-app/about"), this.binding.webView, this.binding.progressBar, this.binding.errorLayout);

        this.binding.butRetry.setOnClickListener(v -> {
            // Reloads the same about URL; the error layout is hidden only after the reload has
            // been started.
            loadWebPage(ApiClient.buildUrl("/mobile-app/about"), this.binding.webView, this.binding.progressBar, this.binding.errorLayout);
            this.binding.errorLayout.setVisibility(View.GONE);
        });
    }
}
