package org.zalvilix.shouldianswerpersonal.activities.settings_notifications;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.MenuItem;

import org.zalvilix.shouldianswerpersonal.R;
import org.zalvilix.shouldianswerpersonal.activities.BaseActivity;
import org.zalvilix.shouldianswerpersonal.databinding.SettingsNotificationsBinding;
import org.zalvilix.shouldianswerpersonal.model.AppSettings;
import org.zalvilix.shouldianswerpersonal.utils.Analytics;

public class NotificationsSettingsActivity extends BaseActivity {
    private AppSettings settings = AppSettings.getInstance();
    /**
     * Never set to true in this class, so every check on it always passes.
     */
    private boolean ignoreChanges = false;

    @Override
    public void onResume() {
        // Nothing is reloaded on resume; switches keep the values read in onCreate.
        super.onResume();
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding is only a local, since all work with it is done in onCreate.
        SettingsNotificationsBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_settings_notifications);

        overridePendingTransition(R.anim.to_left_in, R.anim.to_left_out);
        setupToolbar(true);

        // Each switch is filled before its listener is attached, so the first fill does not count
        // as a user change.
        binding.switchAlertInSystemNotification.setChecked(settings.isAlertInSystemNotification());
        binding.switchAlertInSystemNotification.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!ignoreChanges) {
                settings.setAlertInSystemNotification(isChecked);
                Analytics.logEvent("Settings.alertInSystemNotification" + String.valueOf(isChecked));
            }
        });

        binding.switchBlockNotify.setChecked(settings.isBlockNotify());
        binding.switchBlockNotify.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!ignoreChanges) {
                settings.setBlockNotify(isChecked);
                Analytics.logEvent("Settings.blockNotify" + String.valueOf(isChecked));
            }
        });

        binding.switchPromoNotifications.setChecked(settings.isPromoNotifications());
        binding.switchPromoNotifications.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The same check as in the two listeners above, written as an early return.
            if (ignoreChanges) return;
            settings.setPromoNotifications(isChecked);
            Analytics.logEvent("Settings.PromoNotifications" + String.valueOf(isChecked));
        });

        binding.switchTtsAlerts.setChecked(settings.isTtsAlerts());
        binding.switchTtsAlerts.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (ignoreChanges) return;
            settings.setTtsAlerts(isChecked);
            Analytics.logEvent("Settings.ttsAlerts" + String.valueOf(isChecked));
        });
        binding.switchTtsIncomingCalls.setChecked(settings.isTtsIncomingCalls());
        binding.switchTtsIncomingCalls.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (ignoreChanges) return;
            settings.setTtsIncomingCalls(isChecked);
            Analytics.logEvent("Settings.ttsIncomingCalls" + String.valueOf(isChecked));
        });
    }
}
