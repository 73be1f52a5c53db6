package org.zalvilix.shouldianswerpersonal.activities.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import bolts.Task;

import org.zalvilix.shouldianswerpersonal.MyApp;
import org.zalvilix.shouldianswerpersonal.R;
import org.zalvilix.shouldianswerpersonal.activities.BaseActivity;
import org.zalvilix.shouldianswerpersonal.activities._starting.StartingActivity;
import org.zalvilix.shouldianswerpersonal.activities.about.AboutActivity;
import org.zalvilix.shouldianswerpersonal.activities.dial.DialActivity;
import org.zalvilix.shouldianswerpersonal.activities.local_reviews.LocalReviewsActivity;
import org.zalvilix.shouldianswerpersonal.activities.main.prompts.DonatePrompt;
import org.zalvilix.shouldianswerpersonal.activities.main.prompts.RatePrompt;
import org.zalvilix.shouldianswerpersonal.activities.main.prompts.ReviewPrompt;
import org.zalvilix.shouldianswerpersonal.activities.main.prompts.SharePrompt;
import org.zalvilix.shouldianswerpersonal.activities.main.prompts.StatsPrompt;
import org.zalvilix.shouldianswerpersonal.activities.promo.PromoActivity;
import org.zalvilix.shouldianswerpersonal.activities.report_issue.ReportIssueActivity;
import org.zalvilix.shouldianswerpersonal.activities.settings.SettingsActivity;
import org.zalvilix.shouldianswerpersonal.databinding.ActivityMainBinding;
import org.zalvilix.shouldianswerpersonal.logging.AppLog;
import org.zalvilix.shouldianswerpersonal.model.AppSettings;
import org.zalvilix.shouldianswerpersonal.model.localReviews.LocalReviewRepository;
import org.zalvilix.shouldianswerpersonal.utils.ApiClient;
import org.zalvilix.shouldianswerpersonal.utils.Analytics;
import org.zalvilix.shouldianswerpersonal.utils.BrowserLauncher;
import org.zalvilix.shouldianswerpersonal.utils.DialogUtils;
import org.zalvilix.shouldianswerpersonal.utils.IntegrityChecker;
import org.zalvilix.shouldianswerpersonal.utils.KeyboardUtils;

/**
 * Main screen with three tabs (favorites, logs, contacts), a side drawer menu and a dial button.
 * Onboarding is delegated to StartingActivity before any UI is built.
 */
public class MainActivity extends BaseActivity {
    private FavoritesController favoritesController;

    private ActivityMainBinding binding;
    private ActionBarDrawerToggle drawerToggle;
    private IntegrityChecker integrityChecker;
    private AppSettings settings = AppSettings.getInstance();

    public int currentPage = 1;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflation failures are logged and the activity still reports a menu, so a bad menu
        // resource never crashes the screen.
        try {
            getMenuInflater().inflate(R.menu.activity_main_actions, menu);
        } catch (Exception e) {
            AppLog.logException(e);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the drawer toggle consumes items; everything else returns false so the framework
        // keeps handling it.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return false;
    }

    public void hideFab() {
        binding.dialButton.a();
    }

    public void showFab() {
        binding.dialButton.b();
    }

    private void openDial() {
        try {
            Intent intent = new Intent(this, DialActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void checkIntegrity() {
        // Prompts are only considered while the favorites panel has no items, so they never push
        // real favorites aside. This runs on every resume.
        if (this.favoritesController.items.size() > 0) {
            return;
        }

        AppLog.log("MainActivity.checkIntegrity");

        integrityChecker = new IntegrityChecker();

        // The check runs off the UI thread; the prompts are shown in the continuation on the UI
        // thread because they touch views.
        Task.a(()->
        {
            this.integrityChecker.check();
            return null;
        }).c(task ->
        {
            if (this.integrityChecker.reviewRequired) {
                ReviewPrompt.show(this.favoritesController);
            }
            if (this.integrityChecker.shareAllowed && !this.integrityChecker.shareDone && settings.isSharePromptEnabled()) {
                SharePrompt.show(this.favoritesController);
            }

            // the stats prompt appears only once three days have passed since the stored time
            boolean displayStatsPrompt = ((new java.util.Date().getTime()) - settings.getInstallTime()) < (3 * DateUtils.DAY_IN_MILLIS);
            if (!displayStatsPrompt) {
                StatsPrompt.show(this.favoritesController);
            }

            // Rate and donate prompts are mutually exclusive; donate is only offered when the rate
            // conditions are not all met.
            if (settings.getUsageCount() > 50 && settings.isRatePromptEnabled() && settings.getUsageDays() > 3) {
                RatePrompt.show(this.favoritesController);
            }
            else if (settings.isDonatePromptEnabled()) {
                DonatePrompt.show(this.favoritesController);
            }

            AppLog.log("MainActivity.checkIntegrity finished");
            return null;
        }, Task.UI_THREAD_EXECUTOR);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        this.drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        this.drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();

        checkIntegrity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Zero animations suppress the transition so the screen appears without a slide.
        overridePendingTransition(0, 0);

        // When the start flow takes over, this activity finishes before setting content, so
        // binding and drawerToggle stay null; later callbacks assume a normal start.
        if (StartingActivity.handleAppStart(this)) {
            finish();
            return;
        }

        //init UI
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        setupActionBar(false);

        prepareScreen();
        // Must come after the binding exists; checkIntegrity in onResume dereferences
        // favoritesController.
        this.favoritesController = new FavoritesController(this.binding.favoritesPanel);

        //list of tabs
        TabsAdapter pagerAdapter = new TabsAdapter(this.getSupportFragmentManager(), this);

        //show tabs
        this.binding.viewPager.setAdapter(pagerAdapter);
        this.binding.tabLayout.setTabMode(TabLayout.MODE_FIXED);
        this.binding.tabLayout.setupWithViewPager(binding.viewPager);
        // Tab icons are set by index after setupWithViewPager, so the indexes must match the order
        // of TabsAdapter pages.
        this.binding.tabLayout.a(0).c(R.drawable.ic_star_white_24dp).d(R.string.activity_main_tab_favorites_accessibility);
        this.binding.tabLayout.a(1).c(R.drawable.ic_history_white_24dp).d(R.string.activity_main_tab_logs_accessibility);
        this.binding.tabLayout.a(2).c(R.drawable.ic_people_white_24dp).d(R.string.activity_main_tab_contacts_accessibility);
        // Opens on the middle tab, matching the initial currentPage value of 1.
        this.binding.viewPager.setCurrentItem(1);
        // A limit above the tab count keeps every tab fragment alive, so switching never recreates
        // them.
        this.binding.viewPager.setOffscreenPageLimit(10);
        this.binding.dialButton.setOnClickListener(v -> openDial());

        this.binding.viewPager.a(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                AppLog.log("MainActivity.ViewPager Changed page to " + position);
                // Hides the dial button on every page change, the same call hideFab makes.
                binding.dialButton.a();
                Analytics.trackScreen("fragment_" + String.valueOf(position));

                // Switching tabs drops any keyboard left open by the previous page.
                KeyboardUtils.hideKeyboard(findViewById(android.R.id.content).getWindowToken());
            }
        });

        //menu
        this.drawerToggle = new ActionBarDrawerToggle(this, this.binding.drawerLayout, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // Rebuilds the action bar menu so it reflects the drawer's open or closed state.
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }
        };

        this.binding.drawerLayout.a(this.drawerToggle);

        //menu actions
        this.binding.menuLocalReviews.setOnClickListener(v -> {
            // Local reviews need an activated e-mail; otherwise the user is sent to sign in or the
            // activation is rechecked online.
            if (settings.isEmailActivated()) {
                Intent myIntent = new Intent(this, LocalReviewsActivity.class);
                startActivity(myIntent);
            }
            else
            {
                if (settings.getEmail().isEmpty()) { //no account e-mail yet
                    (new android.support.v7.app.AlertDialog.Builder(this))
                            .setMessage(R.string.dialog_signrequired_message)
                            .setPositiveButton(R.string.common_signin_button_text, (dlg, which) -> {
                                // Clearing the signed-in flag before calling handleAppStart makes
                                // the start flow show the sign-in steps again.
                                settings.setSignedIn(false);
                                StartingActivity.handleAppStart(this);
                            })
                            .setNegativeButton(R.string.panel_but_cancel, (dlg, which) -> {
                            })
                            .create().show();
                }
                else {
                    AlertDialog dialog = DialogUtils.createProgressDialog(this, getString(R.string.activity_settings_dialog_syncing_title), this.getString(R.string.activity_settings_dialog_syncing_message));
                    dialog.show();

                    Task.a(() -> {
                                // Network call on a background thread; repository is reloaded only
                                // after a successful activation so the next screen shows fresh
                                // data.
                                boolean synced = settings.checkEmailActivation();
                                AppLog.log("Check email activation result=" + String.valueOf(synced));
                                if (synced) {
                                    LocalReviewRepository.getInstance().reload();
                                }
                                return synced;
                            })
                            .a((sendResult) -> {
                                // The progress dialog is dismissed on every outcome, including a
                                // failed task.
                                dialog.dismiss();

                                // A faulted task yields a null result, which counts as not
                                // activated.
                                if (Boolean.TRUE.equals(sendResult.e())) {
                                    Intent myIntent = new Intent(MainActivity.this, LocalReviewsActivity.class);
                                    startActivity(myIntent);
                                }
                                else {
                                    AppLog.log("Show activate email alert");
                                    new android.support.v7.app.AlertDialog.Builder(this)
                                            .setMessage(String.format(this.getString(R.string.settingsfragment_info_activate_email), settings.getEmail()))
                                            .setPositiveButton(R.string.alert_ok, (dlg, which) -> {
                                            })
                                            .create().show();
                                }
                                return null;
                            }, Task.UI_THREAD_EXECUTOR);
                }
            }

            //close menu
            this.binding.drawerLayout.b();
        });

        this.binding.menuSettings.setOnClickListener(v -> {
            Intent myIntent = new Intent(this, SettingsActivity.class);
            startActivity(myIntent);
            overridePendingTransition(R.anim.to_left_in, R.anim.to_left_out);
            this.binding.drawerLayout.b();
        });

        this.binding.menuPromo.setOnClickListener(v -> {
            Intent myIntent = new Intent(this, PromoActivity.class);
            startActivity(myIntent);
            this.binding.drawerLayout.b();
        });

        this.binding.menuSupport.setOnClickListener(v -> {
            BrowserLauncher.openUrl(this, ApiClient.buildUrl("/supportcenter?src=app"));
            this.binding.drawerLayout.b();
        });

        this.binding.menuReportIssue.setOnClickListener(v -> {
            Intent myIntent = new Intent(MainActivity.this, ReportIssueActivity.class);
            startActivity(myIntent);
            this.binding.drawerLayout.b();
        });

        this.binding.menuAbout.setOnClickListener(v -> {
            Intent myIntent = new Intent(this, AboutActivity.class);
            startActivity(myIntent);
            this.binding.drawerLayout.b();
        });

        // Runs only on the normal start path, after the whole UI is wired.
        MyApp.instance.start();
    }

}
