package org.zalvilix.muzutozvednout.activities.main;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.activities.OptionsMenuActivity;
import org.zalvilix.muzutozvednout.activities.main.about.AboutFragment;
import org.zalvilix.muzutozvednout.activities.main.calllog.CallLogFragment;
import org.zalvilix.muzutozvednout.activities.main.ratings.RatingsFragment;
import org.zalvilix.muzutozvednout.activities.main.settings.AlertsFragment;
import org.zalvilix.muzutozvednout.activities.main.settings.BlockingFragment;
import org.zalvilix.muzutozvednout.activities.main.settings.SettingsFragment;
import org.zalvilix.muzutozvednout.activities.promo.PromoActivity;
import org.zalvilix.muzutozvednout.binding.MainDrawerBinding;
import org.zalvilix.muzutozvednout.utils.support.Logger;
import org.zalvilix.shouldianswerpersonal.R;

/**
 * The main screen: the call log, ratings, settings, alerts, blocking and about tabs in a pager, the options menu of
 * OptionsMenuActivity and the snack bar that the tabs use. Started by the app launch ("appLaunch"), it
 * offers the promo screen to users who have used the app a while, at most once a week.
 */
public class MainActivity extends OptionsMenuActivity {
    /**
     * One week in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
     */
    static final long PROMO_INTERVAL = 7L * 24 * 60 * 60 * 1000;

    public SnackBarController snackbar;
    MainDrawerBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        setupToolbar();
        snackbar = new SnackBarController(binding);

        // The order of titles must match the positions in getItem. A new tab needs an entry in
        // both.
        final int[] titles = {R.string.Call_Log, R.string.Your_Ratings, R.string.Settings, R.string.Alerts, R.string.Blocking, R.string.About};
        binding.pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new CallLogFragment();
                    case 1:
                        return new RatingsFragment();
                    case 2:
                        return new SettingsFragment();
                    case 3:
                        return new AlertsFragment();
                    case 4:
                        return new BlockingFragment();
                    // Position 5, the last tab, falls through to About.
                    default:
                        return new AboutFragment();
                }
            }

            @Override
            public int getCount() {
                // The page count comes from titles, so every page has a tab label.
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        binding.tabLayout.setupWithViewPager(binding.pager);

        // Skipped when the activity is recreated, as after a rotation, so one launch offers the
        // promo only once.
        if (savedInstanceState == null && getIntent().getBooleanExtra("appLaunch", false))
            offerPromo();
    }

    private void offerPromo() {
        MyApp app = MyApp.initialize(this);
        long now = System.currentTimeMillis();
        // All three must hold: promo enabled, the rate prompt due, and more than a week since the
        // last promo.
        if (app.sharedPrefs.isPromoEnabled() && app.shouldShowRatePrompt() && now - app.sharedPrefs.getLastPromoTime() > PROMO_INTERVAL) {
            Logger.info("MainActivity.offerPromo");
            // The time is stored before the promo opens, so it counts as shown even if the user
            // leaves it at once.
            app.sharedPrefs.setLastPromoTime(now);
            startActivity(new Intent(this, PromoActivity.class));
        }
    }
}
