package org.zalvilix.shouldianswerpersonal.activities.settings_general;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;

import org.zalvilix.shouldianswerpersonal.MyApp;
import org.zalvilix.shouldianswerpersonal.R;
import org.zalvilix.shouldianswerpersonal.activities.BaseActivity;
import org.zalvilix.shouldianswerpersonal.activities.main.MainActivity;
import org.zalvilix.shouldianswerpersonal.databinding.SettingsGeneralBinding;
import org.zalvilix.shouldianswerpersonal.model.AppSettings;
import org.zalvilix.shouldianswerpersonal.services.MonitoringService;
import org.zalvilix.shouldianswerpersonal.utils.Analytics;
import org.zalvilix.shouldianswerpersonal.utils.CallDisconnector;
import org.zalvilix.shouldianswerpersonal.utils.PermissionUtils;

public class GeneralSettingsActivity extends BaseActivity {
    /**
     * Request code that links the overlay-permission screen to its result in onActivityResult.
     */
    private static int REQUEST_OVERLAY_PERMISSION = 1234;

    private AppSettings settings = AppSettings.getInstance();
    private SettingsGeneralBinding binding;
    // Set while the views are updated from code, so their listeners ignore the change
    private boolean ignoreChanges;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The permission screen gives no usable result code, so the permission is checked again
        // directly.
        if (requestCode == REQUEST_OVERLAY_PERMISSION) {
            if (PermissionUtils.canDrawOverlays()) {
                // Once overlays are allowed, the in-call screen is turned off and floating alerts
                // become the chosen mode.
                settings.setUseInCallScreen(false);
                settings.setShowAlerts(true);
            }
            refreshUi();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUi();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.to_right_in, R.anim.to_right_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Public, unlike the other handlers, and guarded by ignoreChanges, so calling it while
     * refreshUi runs does nothing.
     */
    public void setDefaultTheme(boolean isChecked) {
        if (ignoreChanges) return;
        Analytics.logEvent("Settings.defaultTheme" + String.valueOf(isChecked));
        settings.setDefaultTheme(isChecked);

        MyApp.themeHelper.applyTheme(MyApp.instance);

        // Restart from the main screen so the new theme is used everywhere
        finishAffinity();
        Intent intent = new Intent(GeneralSettingsActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void useAsDefaultPhoneApp(boolean isChecked) {
        if (ignoreChanges) return;
        Analytics.logEvent("Settings.useAsDefaultPhoneApp" + String.valueOf(isChecked));
        // Only asks the system; the switch is set from the real default-dialer state when
        // refreshUi runs on resume.
        PermissionUtils.requestDefaultDialer(this);
    }

    private void enableInCallScreen() {
        if (ignoreChanges) return;
        Analytics.logEvent("Settings.useInCallScreen");

        // The in-call screen needs alerts on as well, so both flags are set even when the app is
        // not the default dialer.
        settings.setUseInCallScreen(true);
        settings.setShowAlerts(true);

        // Without default-dialer rights the stored choice stays but refreshUi still shows the
        // option unchecked.
        if (!CallDisconnector.isDefaultDialer()) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.activity_general_settings_dialog_need_default_phone_app_message)
                    .setPositiveButton(R.string.activity_permissions_but_set, (dialog, which) -> PermissionUtils.requestDefaultDialer(GeneralSettingsActivity.this))
                    .setNegativeButton(R.string.panel_but_cancel, null)
                    .create().show();
        }

        refreshUi();
    }

    private void enableShowAlerts() {
        if (ignoreChanges) return;
        Analytics.logEvent("Settings.checkShowAlerts");

        // If overlays are not allowed yet, nothing is stored here; onActivityResult stores the
        // choice after the permission screen.
        if (PermissionUtils.canDrawOverlays()) {
            settings.setUseInCallScreen(false);
            settings.setShowAlerts(true);
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.activity_general_settings_dialog_need_overlay_message)
                    .setPositiveButton(R.string.activity_permissions_but_allow, (dialog, which) ->
                        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName())),
                                REQUEST_OVERLAY_PERMISSION))
                    .setNegativeButton(R.string.panel_but_cancel, null)
                    .create().show();
        }

        refreshUi();
    }

    private void disableAllAlerts() {
        if (ignoreChanges) return;
        Analytics.logEvent("Settings.checkDontShowAnyAlert");

        settings.setUseInCallScreen(false);
        settings.setShowAlerts(false);

        refreshUi();
    }

    private void setShowSimSelection(boolean isChecked) {
        if (ignoreChanges) return;
        Analytics.logEvent("Settings.showSimSelection");

        // Nothing else on this screen depends on this value, so no refresh is needed.
        settings.setShowSimSelection(isChecked);
    }

    private void setShowUnknownRatingAlerts(boolean isChecked) {
        if (ignoreChanges) return;
        Analytics.logEvent("Settings.alertsWantShowForUnkownRating" + String.valueOf(isChecked));

        settings.setShowAlertsForUnknownRating(isChecked);

        refreshUi();
    }

    private void setShowAfterCall(boolean isChecked) {
        if (ignoreChanges) return;
        Analytics.logEvent("Settings.ShowAfterCall" + String.valueOf(isChecked));

        settings.setShowAfterCall(isChecked);

        refreshUi();
    }

    /**
     * The three alert options act as a radio group drawn from two flags plus permission state, so
     * exactly one of them is checked.
     */
    private void refreshUi() {
        MonitoringService.checkAndUpdate();
        ignoreChanges = true;

        binding.switchDefaultTheme.setChecked(settings.isDefaultTheme());

        final boolean isDefaultDialer = CallDisconnector.isDefaultDialer();
        // The in-call screen counts only when the app really is the default dialer, whatever the
        // stored flag says.
        final boolean useInCallScreen = isDefaultDialer && settings.isUseInCallScreen();
        // Example: showAlerts is stored as true but overlays are not allowed, so "no alerts" is
        // shown checked instead.
        final boolean showAlerts = !useInCallScreen && settings.isShowAlerts() && PermissionUtils.canDrawOverlays();
        final boolean showAfterCall = settings.isShowAfterCall();

        binding.switchDefaultPhoneApp.setVisibility(PermissionUtils.isDefaultDialerSupported() ? View.VISIBLE : View.GONE);
        binding.switchDefaultPhoneApp.setChecked(isDefaultDialer);
        binding.switchCallMonitoring.setChecked(settings.isCallMonitoring());

        // The same phone-state-receiver need that the experts screen uses.
        final boolean needsPhoneStateReceiver = MonitoringService.needsPhoneStateReceiver();
        binding.layoutPhoneStateReceiverNotNeeded.setVisibility(!needsPhoneStateReceiver ? View.VISIBLE : View.GONE);
        binding.layoutPhoneStateReceiverNeeded.setVisibility(needsPhoneStateReceiver ? View.VISIBLE : View.GONE);

        binding.optionInCallScreen.setVisibility(PermissionUtils.isDefaultDialerSupported() ? View.VISIBLE : View.GONE);
        binding.optionInCallScreen.setChecked(useInCallScreen);

        binding.optionShowAlerts.setChecked(showAlerts);
        binding.switchUnknownRatingAlerts.setVisibility(showAlerts ? View.VISIBLE : View.GONE);
        // The switch is filled even when hidden, so it is already correct when alerts are turned
        // on.
        binding.switchUnknownRatingAlerts.setChecked(settings.isShowAlertsForUnknownRating());

        binding.optionNoAlerts.setChecked(!useInCallScreen && !showAlerts);
        binding.switchShowAfterCall.setChecked(showAfterCall);

        // SIM selection is offered only on API 22 and up.
        binding.switchSimSelection.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ? View.VISIBLE : View.GONE);
        binding.switchSimSelection.setChecked(settings.isShowSimSelection());

        ignoreChanges = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings_general);

        overridePendingTransition(R.anim.to_left_in, R.anim.to_left_out);

        setupToolbar(true);

        binding.switchDefaultTheme.setOnCheckedChangeListener((buttonView, isChecked) -> setDefaultTheme(isChecked));
        binding.switchDefaultPhoneApp.setOnCheckedChangeListener((buttonView, isChecked) -> useAsDefaultPhoneApp(isChecked));
        binding.switchCallMonitoring.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (ignoreChanges) return;
            settings.setCallMonitoring(isChecked);
            refreshUi();
        });
        // Click listeners, not checked-change listeners, so tapping an option that is already
        // selected still runs its handler.
        binding.optionInCallScreen.setOnClickListener(v -> enableInCallScreen());
        binding.optionShowAlerts.setOnClickListener(v -> enableShowAlerts());
        binding.optionNoAlerts.setOnClickListener(v -> disableAllAlerts());
        binding.switchShowAfterCall.setOnCheckedChangeListener((buttonView, isChecked) -> setShowAfterCall(isChecked));
        binding.switchUnknownRatingAlerts.setOnCheckedChangeListener((buttonView, isChecked) -> setShowUnknownRatingAlerts(isChecked));
        binding.switchSimSelection.setOnCheckedChangeListener((buttonView, isChecked) -> setShowSimSelection(isChecked));

        refreshUi();
    }
}
