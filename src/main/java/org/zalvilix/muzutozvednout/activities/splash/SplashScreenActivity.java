package org.zalvilix.muzutozvednout.activities.splash;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.MyAppLoader;
import org.zalvilix.muzutozvednout.activities.main.IntegrityChecker;
import org.zalvilix.muzutozvednout.activities.main.MainActivity;
import org.zalvilix.muzutozvednout.activities.permissions.PermissionsActivity;
import org.zalvilix.muzutozvednout.activities.update11.Update11Activity;
import org.zalvilix.muzutozvednout.activities.welcome.WelcomeActivity;
import org.zalvilix.muzutozvednout.binding.SplashBaseBinding;
import org.zalvilix.muzutozvednout.utils.support.Logger;
import org.zalvilix.shouldianswerpersonal.R;

/**
 * Splash screen that prepares the app through a loader, then opens exactly one next screen:
 * welcome, update notice, permissions or main.
 */
public class SplashScreenActivity extends AppCompatActivity {

    Timer timer;
    private MyApp app;
    private SplashBaseBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info("SplashScreenActivity.OnCreate.Begin");
        super.onCreate(savedInstanceState);

        final SplashScreenActivity activity = this;

        app = MyApp.getInstance(getApplicationContext());

        binding = DataBindingUtil.setContentView(this, R.layout.activity_splashscreen);

        // A welcome flag of 0 means a fresh install, so the status bar icon is switched on before
        // anything else reads that preference.
        if (app.sharedPrefs.getWelcomeDisplayed() == 0) {
            Logger.info("SplashScreenActivity After install detected, set foreground service");
            app.sharedPrefs.setShowStatusBarIcon(true); // enable foreground service
        }
        binding.tvProgress.setText("");
        Logger.debug("SplashScreenActivity.OnCreate Execute MyAppLoader");

        LoaderManager.LoaderCallbacks<Boolean> callbacks = new LoaderManager.LoaderCallbacks<Boolean>() {
            /**
             * Creates the loader that prepares the application in background
             */
            @Override
            public Loader<Boolean> onCreateLoader(int id, Bundle args) {
                return new MyAppLoader(activity);
            }

            /**
             * Called after background work is done.
             */
            @Override
            public void onLoadFinished(
                    android.support.v4.content.Loader<Boolean> loader, Boolean data) {
                handleLoadFinished(loader, data);
            }

            public void handleLoadFinished(
                    android.support.v4.content.Loader<Boolean> loader, Boolean data) {

                // Stops the 250 ms polling of showDownloadingText once loading is done; the timer
                // is created in onCreate after initLoader, so this relies on the callback arriving
                // later.
                timer.cancel();

                // Marks the update notice as already seen when the permissions dialog was shown
                // before, or when the default language is not English, so the routing below skips
                // it.
                if (app.sharedPrefs.getUpdate11Displayed() == 0) {
                    try {
                        if (app.sharedPrefs.isWasPermissionsDialogDisplayed()) {
                            app.sharedPrefs.setUpdate11Displayed(1);
                        } else {
                            // update message is shown only for English locale
                            if (!Locale.getDefault().getLanguage().equals("en")) {
                                app.sharedPrefs.setUpdate11Displayed(1);
                            }
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }

                Intent intent = null;

                // Routing order matters: welcome first, then the update notice, then permissions,
                // else main. A missing branch would leave intent null at setFlags.
                if (app.sharedPrefs.getWelcomeDisplayed() == 0) {
                    // display terms
                    app.release();
                    intent = new Intent(activity, WelcomeActivity.class);
                } else {

                    if (app.sharedPrefs.getUpdate11Displayed() == 0) {
                        intent = new Intent(activity, Update11Activity.class);
                        intent.putExtra("appLaunch", true);
                    } else {

                        if (!app.sharedPrefs.isWasPermissionsDialogDisplayed()) {
                            // has to display permissions view first at first start
                            Logger.info("SplashScreenActivity.onLoadFinished permission dialog not displayed yet, set to start!");

                            IntegrityChecker ic = new IntegrityChecker();
                            ic.checkPermissions(app, activity);

                            if (ic.needsPermissionCheck) {
                                // Set before starting PermissionsActivity, so the next launch goes
                                // straight to main even if the user leaves the permissions screen.
                                app.sharedPrefs.setWasPermissionsDialogDisplayed(true);
                                intent = new Intent(activity, PermissionsActivity.class);
                                intent.putExtra("appLaunch", true);
                            } else {
                                // display normal main view
                                intent = new Intent(activity, MainActivity.class);
                                intent.putExtra("appLaunch", true);
                            }
                        } else {
                            // display normal main view
                            intent = new Intent(activity, MainActivity.class);
                            intent.putExtra("appLaunch", true);
                        }
                    }
                }
                Logger.info("SplashScreenActivity.onLoadFinished starting next activity");
                // Clears activities above an existing instance of the target, so the splash does
                // not stack a second copy of the next screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                SplashScreenActivity.this.startActivity(intent);
                SplashScreenActivity.this.finish();
            }

            @Override
            public void onLoaderReset(Loader<Boolean> loadResults) {
                // Called when a previously created loader is being reset,
                // thus making its data unavailable.
            }
        };

        // The loader id ties this to one MyAppLoader, so a recreated activity reconnects to the
        // running loader instead of starting another one.
        getSupportLoaderManager().initLoader(R.id.MyAppLoader, null, callbacks);

        timer = new Timer();

        // Polls every 250 ms from a background timer; runOnUiThread is needed because the binding
        // may only be touched on the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                            showDownloadingText();
                    }
                });
            }
        }, 0, 250);

        Logger.info("SplashScreenActivity.OnCreate.End");
    }

    /**
     * Stops the polling also when the screen goes away before loading is done.
     */
    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Shows the downloading text once: clearing app.licensed makes later timer ticks do nothing
     * until the flag is set again.
     */
    public void showDownloadingText() {
        if ( app.licensed ) {
            app.licensed = false;
            // show Downloading Update text
            binding.textViewSplashStatus.setText(R.string.Downloading_Update);
        }
    }
}
