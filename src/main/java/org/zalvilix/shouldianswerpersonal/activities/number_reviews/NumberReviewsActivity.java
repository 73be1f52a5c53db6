package org.zalvilix.shouldianswerpersonal.activities.number_reviews;

import android.app.AlertDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import java.net.URLEncoder;
import java.util.List;

import org.zalvilix.shouldianswerpersonal.MyApp;
import org.zalvilix.shouldianswerpersonal.R;
import org.zalvilix.shouldianswerpersonal.activities.BaseActivity;
import org.zalvilix.shouldianswerpersonal.databinding.NumberReviewsBinding;
import org.zalvilix.shouldianswerpersonal.logging.AppLog;
import org.zalvilix.shouldianswerpersonal.model.numberInfo.NumberInfo;
import org.zalvilix.shouldianswerpersonal.utils.AppInstallChecker;

public class NumberReviewsActivity extends BaseActivity
{
    private NumberReviewsViewModel viewModel;
    private NumberReviewsBinding binding;

    private ReviewsAdapter adapter;
    private boolean showDonation = true;
    private NumberInfo numberInfo;

    /**
     * Tries the Play Store app first and falls back to the web store page when no app handles the
     * market scheme.
     */
    private void openPlayStore(String packageName) {
        try {
            String url = "market://details?id=" + packageName;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            this.startActivity(intent);
        } catch (Exception e) {
            String url = "https://play.google.com/store/apps/details?id=" + packageName;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            this.startActivity(intent);
        }
    }

    /**
     * The number is passed as a parcelable extra under "numberInfo", the key loadNumber reads.
     */
    public static Intent createIntent(Context context, NumberInfo numberInfo) {
        Intent intent = new Intent(context, NumberReviewsActivity.class);
        intent.putExtra("numberInfo", numberInfo);
        return intent;
    }

    private void loadNumber(Intent intent) {
        try {
            // Clears the list and marks loading before the request so stale reviews of another
            // number never remain visible.
            this.adapter.loading = true;
            this.adapter.setItems((List<ReviewItem>) null);

            this.numberInfo = intent.getParcelableExtra("numberInfo");
            this.setTitle(String.format(this.getString(R.string.activity_number_reviews_dyn_title), this.numberInfo.getNumber()));
            this.binding.loadingView.setVisibility(View.VISIBLE);
            // showDonation is passed as isFirstPage, which limits loading to 10 items and inserts
            // donation entries.
            this.viewModel.loadReviews(this.numberInfo, this.showDonation);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.to_right_in, R.anim.to_right_out);
    }

    private void closeScreen() {
        this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes with the same slide-out animation as back; returning false still lets the
        // framework see the item.
        if (item.getItemId() == android.R.id.home) {
            closeScreen();
        }

        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled, so a held key does not finish repeatedly.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            closeScreen();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_number_reviews);
        this.overridePendingTransition(R.anim.to_left_in, R.anim.to_left_out);
        // Donation entries appear only when none of the listed support or donation packages is
        // installed.
        this.showDonation = !AppInstallChecker.isInstalled("org.zalvilix.shouldianswersupport", this) && !AppInstallChecker.isInstalled("org.zalvilix.muzutozvednoutdonationgold", this) && !AppInstallChecker.isInstalled("org.zalvilix.muzutozvednoutdonationsilver", this) && !AppInstallChecker.isInstalled("org.zalvilix.muzutozvednoutdonationbronze", this);
        // Rebinds the layout set just above; the binding must exist before the toolbar and list
        // are set up.
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_number_reviews);
        this.setupActionBar(true);

        // The view model survives rotation, so reviews already loaded for the same number are
        // reused.
        this.viewModel = ViewModelProviders.of(this).get(NumberReviewsViewModel.class);

        // A null result means the load failed; the list is cleared and a non-cancelable dialog
        // offers retry or close.
        this.viewModel.setListener((reviews) -> {
            this.adapter.loading = false;
            this.adapter.setItems(reviews);
            if (reviews != null) {
                this.binding.loadingView.setVisibility(View.GONE);
            }
            else {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.panel_internet_error)
                        .setNegativeButton(R.string.panel_but_cancel, (dialog, which) -> finish())
                        .setPositiveButton(R.string.panel_but_try_again, (dialog, which) -> loadNumber(this.getIntent()))
                        .setCancelable(false)
                        .create().show();
            }
        });

        // Must be created before loadNumber, which sets loading and items on the adapter.
        this.adapter = new ReviewsAdapter(this.viewModel.reviews);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        this.binding.reviewsList.setAdapter(this.adapter);
        this.binding.reviewsList.setLayoutManager(layoutManager);

        this.loadNumber(this.getIntent());

        this.adapter.setOnDonateClickListener(() -> {
            this.openPlayStore("org.zalvilix.shouldianswersupport");
        });

        this.adapter.setOnMoreReviewsClickListener(() -> {
            AppLog.logEvent("NumberReviewsActivity.moreReviews");

            // On an encoding failure the search is opened with an empty query.
            String encoded = "";
            try {
                encoded = URLEncoder.encode(this.numberInfo.getNumber(), "UTF-8");
            } catch (Exception e) {
                AppLog.logException(e);
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MyApp.instance.config.baseUrl + "/search?q=" + encoded + "&src=map&countryOperator=" + this.numberInfo.getCountryOperator()));
            this.startActivity(intent);
        });
    }

}
