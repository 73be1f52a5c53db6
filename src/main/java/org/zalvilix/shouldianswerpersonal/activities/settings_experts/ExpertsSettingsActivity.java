package org.zalvilix.shouldianswerpersonal.activities.settings_experts;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.MenuItem;

import org.zalvilix.shouldianswerpersonal.R;
import org.zalvilix.shouldianswerpersonal.logging.AppLog;
import org.zalvilix.shouldianswerpersonal.activities.BaseActivity;
import org.zalvilix.shouldianswerpersonal.databinding.SettingsExpertsBinding;
import org.zalvilix.shouldianswerpersonal.model.AppSettings;
import org.zalvilix.shouldianswerpersonal.services.MonitoringService;
import org.zalvilix.shouldianswerpersonal.utils.Analytics;

public class ExpertsSettingsActivity extends BaseActivity {

    // Set while the switches are updated from code, so their listeners ignore the change
    private boolean ignoreChanges;
    private SettingsExpertsBinding binding;
    private AppSettings settings = AppSettings.getInstance();

    /**
     * Re-reads the monitoring state and redraws every switch from the stored settings, so it must
     * run after any setting here changes.
     */
    private void refreshSwitches() {
        // Runs first so the needs-receiver checks below see the monitoring setup that matches the
        // current settings.
        MonitoringService.checkAndUpdate();
        // Each setChecked below fires the listeners, which would write settings back and re-enter
        // this method without this flag.
        ignoreChanges = true;
        try {
            final boolean needsPhoneStateReceiver = MonitoringService.needsPhoneStateReceiver();
            final boolean needsOutgoingReceiver =  MonitoringService.needsOutgoingReceiver();

            binding.switchUseOutgoingCallReceiver.setEnabled(needsOutgoingReceiver);
            // A switch that is disabled always shows unchecked, whatever the stored setting says.
            binding.switchUseOutgoingCallReceiver.setChecked(needsOutgoingReceiver
                    && binding.switchUseOutgoingCallReceiver.isEnabled() && settings.isUseOutgoingCallReceiver());

            binding.switchUsePhoneStateListener.setEnabled(needsPhoneStateReceiver);
            // The listener, runtime receiver and manifest receiver all depend on one condition, so
            // they are enabled or disabled together.
            binding.switchUsePhoneStateListener.setChecked(needsPhoneStateReceiver
                    && settings.isMonitorUsePhoneStateListener());

            binding.switchUsePhoneStateRuntimeReceiver.setEnabled(needsPhoneStateReceiver);
            binding.switchUsePhoneStateRuntimeReceiver.setChecked(needsPhoneStateReceiver
                    && settings.isMonitorUsePhoneStateRuntimeReceiver());

            binding.switchUsePhoneStateReceiver.setEnabled(needsPhoneStateReceiver);
            binding.switchUsePhoneStateReceiver.setChecked(needsPhoneStateReceiver && settings.isUsePhoneStateReceiver());
        } catch (Exception e) {
            AppLog.logException(e);
        }
        // Reset outside the try, so a logged exception does not leave every listener muted.
        ignoreChanges = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshSwitches();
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

        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings_experts);

        overridePendingTransition(R.anim.to_left_in, R.anim.to_left_out);

        setupToolbar(true);

        binding.switchUsePhoneStateListener.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (ignoreChanges) return;
            // The comparison skips a change that matches what is stored, so refreshSwitches only
            // runs for a real change.
            if (isChecked != settings.isMonitorUsePhoneStateListener()) {
                Analytics.logEvent("Settings.setMonitorUsePhoneStateListener" + String.valueOf(isChecked));
                settings.setMonitorUsePhoneStateListener(isChecked);
                refreshSwitches();
            }
        });
        binding.switchUsePhoneStateRuntimeReceiver.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (ignoreChanges) return;
            if (isChecked != settings.isMonitorUsePhoneStateRuntimeReceiver()) {
                Analytics.logEvent("Settings.setMonitorUsePhoneStateRuntimeReceiver" + String.valueOf(isChecked));
                settings.setMonitorUsePhoneStateRuntimeReceiver(isChecked);
                refreshSwitches();
            }
        });
        // Unlike the two listeners above, this one and the next write and refresh even when the
        // value is unchanged.
        binding.switchUsePhoneStateReceiver.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (ignoreChanges) return;
            Analytics.logEvent("Settings.usePhoneStateReceiver" + String.valueOf(isChecked));
            settings.setUsePhoneStateReceiver(isChecked);
            refreshSwitches();
        });
        binding.switchUseOutgoingCallReceiver.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (ignoreChanges) return;
            Analytics.logEvent("Settings.useOutgoingCallReceiver" + String.valueOf(isChecked));
            settings.setUseOutgoingCallReceiver(isChecked);
            refreshSwitches();
        });

        // Runs after the listeners are attached; the flag keeps that first fill from being taken
        // as user input.
        refreshSwitches();
    }
}
