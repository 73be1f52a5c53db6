package org.zalvilix.muzutozvednout.activities.main.settings;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.activities.permissions.PermissionsActivity;
import org.zalvilix.muzutozvednout.binding.SettingsBinding;
import org.zalvilix.muzutozvednout.data.SettingsStore;
import org.zalvilix.muzutozvednout.services.MonitoringService;
import org.zalvilix.muzutozvednout.utils.blocking.CallStateTracker;
import org.zalvilix.muzutozvednout.utils.support.Logger;
import org.zalvilix.shouldianswerpersonal.R;

/**
 * Settings tab: each switch shows its stored setting and stores it when flipped. Switches of the
 * call monitoring make the monitoring service apply them at once.
 */
public class SettingsFragment extends Fragment {
    SettingsBinding binding;
    /**
     * Set in onCreateView. smsFilterListener and updateMonitoring use it, so they must not run
     * before that.
     */
    private MyApp app;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_settings, container, false);
        app = MyApp.initialize(getContext());
        final SettingsStore s = app.sharedPrefs;

        // The switches are set before the listener is attached, so loading the stored values
        // neither writes them back nor updates the service.
        binding.switchShowAfterCall.setChecked(s.isShowAfterCall());
        binding.switchShowAlerts.setChecked(s.isShowAlerts());
        binding.switchAlertInSystemNotification.setChecked(s.isAlertAsNotification());
        binding.switchBlockNotify.setChecked(s.isCheckBlockNotify());
        binding.switchShowProtectionActiveNotification.setChecked(s.isShowUncheckedCallsNotification());
        binding.switchPromoNotify.setChecked(s.isPromoEnabled());
        binding.switchBlockIncomingNegativeLocal.setChecked(s.isCheckBlockNegLocal());
        binding.switchBlockIncomingNegativeCommunity.setChecked(s.isCheckBlockNegCommunity());
        binding.switchBlockIncomingNotInContacts.setChecked(s.isCheckBlockUnknown());
        binding.switchBlockIncomingHidden.setChecked(s.isCheckBlockHidden());
        binding.switchBlockIncomingForeign.setChecked(s.isCheckBlockInForeign());
        binding.switchBlockOutgoingNegativeLocal.setChecked(s.isCheckBlockOutNegLocal());
        binding.switchBlockOutgoingNegativeCommunity.setChecked(s.isCheckBlockOutNegCommunity());
        binding.switchBlockOutgoingNotStoredInContacts.setChecked(s.isCheckBlockOutUnknown());
        binding.switchBlockOutgoingPremium.setChecked(s.isCheckBlockOutPremium());
        binding.switchBlockOutgoingForeign.setChecked(s.isCheckBlockOutForeign());
        binding.switchBlockIncomingSmsNegativeLocal.setChecked(s.isCheckIncomingSmsNegativeLocal());
        binding.switchBlockIncomingSmsNegativeCommunity.setChecked(s.isCheckIncomingSmsNegativeCommunity());
        binding.switchBlockSmsNotStoredInContacts.setChecked(s.isCheckBlockSmsUnknown());
        binding.switchAutoload.setChecked(s.isReviewsAutoload());
        binding.switchSendStats.setChecked(s.isSendicStats());
        binding.switchPickAndHang.setChecked(s.isPickAndHang());
        binding.switchShowForegroundServiceIcon.setChecked(s.isShowForegroundServiceIcon());
        binding.switchMonitorCalls.setChecked(s.isMonitorCalls());
        binding.switchUsePhoneListener.setChecked(s.isUsePhoneStateListener());
        binding.switchUsePhoneRuntimeReceiver.setChecked(s.isUsePhoneStateRuntimeReceiver());
        binding.switchShowPhoneStateReceiver.setChecked(s.isUsePhoneStateReceiver());
        binding.switchShowOutgoingCallReceiver.setChecked(s.isUseOutgoingReceiver());

        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean checked) {
                // Logs the switch by its layout ID name, such as checkShowAfterCall.
                Logger.info("SettingsFragment.onCheckedChanged " + getResources().getResourceEntryName(view.getId()) + "=" + checked);
                // Cases use the layout IDs, which differ from the binding field names:
                // switchShowAfterCall has the ID checkShowAfterCall. A new switch needs a case
                // here and an entry in switches, or flipping it stores nothing.
                switch (view.getId()) {
                    case R.id.checkShowAfterCall: s.setShowAfterCall(checked); break;
                    case R.id.checkShowAlerts: s.setShowAlerts(checked); break;
                    case R.id.alertInSystemNotification: s.setAlertAsNotification(checked); break;
                    case R.id.checkBlockNotify: s.setCheckBlockNotify(checked); break;
                    case R.id.checkShowProtectionIsActiveNotification: s.setShowUncheckedCallsNotification(checked); break;
                    case R.id.checkPromoNotify: s.setPromoEnabled(checked); break;
                    case R.id.chbBlockIncomingNegativeLocal: s.setCheckBlockNegLocal(checked); break;
                    case R.id.chbBlockIncomingNegativeCommunity: s.setCheckBlockNegCommunity(checked); break;
                    case R.id.chbBlockIncomingNotInContacts: s.setCheckBlockUnknown(checked); break;
                    case R.id.chbBlockIncomingHidden: s.setCheckBlockHidden(checked); break;
                    case R.id.chbBlockIncomingForeign: s.setCheckBlockInForeign(checked); break;
                    case R.id.chbBlockOutgoingNegativeLocal: s.setCheckBlockOutNegLocal(checked); break;
                    case R.id.chbBlockOutgoingNegativeCommunity: s.setCheckBlockOutNegCommunity(checked); break;
                    case R.id.chbBlockOutgoingNotStoredInContacts: s.setCheckBlockOutUnknown(checked); break;
                    case R.id.chbBlockOutgoingPremium: s.setCheckBlockOutPremium(checked); break;
                    case R.id.chbBlockOutgoingForeign: s.setCheckBlockOutForeign(checked); break;
                    case R.id.chbBlockIncomingSMSNegativeLocal: s.setCheckIncomingSmsNegativeLocal(checked); break;
                    case R.id.chbBlockIncomingSMSNegativeCommunity: s.setCheckIncomingSmsNegativeCommunity(checked); break;
                    case R.id.chbBlockSMSNotStoredInContacts: s.setCheckBlockSmsUnknown(checked); break;
                    case R.id.checkAutoload: s.setReviewsAutoload(checked); break;
                    case R.id.checkSendStats: s.setSendicStats(checked); break;
                    case R.id.checkPickAndHang: s.setPickAndHang(checked); break;
                    // The monitoring switches store the value first, so the service update runs
                    // after the new value is saved.
                    case R.id.checkShowForegroundServiceIcon: s.setShowForegroundServiceIcon(checked); updateMonitoring(); break;
                    case R.id.checkMonitorCalls: s.setMonitorCalls(checked); updateMonitoring(); break;
                    case R.id.checkUsePhoneListener: s.setUsePhoneStateListener(checked); updateMonitoring(); break;
                    case R.id.checkUsePhoneRuntimeReceiver: s.setUsePhoneStateRuntimeReceiver(checked); updateMonitoring(); break;
                    case R.id.checkShowPhoneStateReceiver: s.setUsePhoneStateReceiver(checked); updateMonitoring(); break;
                    case R.id.checkShowOutgoingCallReceiver: s.setUseOutgoingReceiver(checked); updateMonitoring(); break;
                }
            }
        };
        CompoundButton[] switches = {binding.switchShowAfterCall, binding.switchShowAlerts, binding.switchAlertInSystemNotification,
                binding.switchBlockNotify, binding.switchShowProtectionActiveNotification, binding.switchPromoNotify,
                binding.switchBlockIncomingNegativeLocal, binding.switchBlockIncomingNegativeCommunity,
                binding.switchBlockIncomingNotInContacts, binding.switchBlockIncomingHidden, binding.switchBlockIncomingForeign,
                binding.switchBlockOutgoingNegativeLocal, binding.switchBlockOutgoingNegativeCommunity,
                binding.switchBlockOutgoingNotStoredInContacts, binding.switchBlockOutgoingPremium, binding.switchBlockOutgoingForeign,
                binding.switchBlockIncomingSmsNegativeLocal, binding.switchBlockIncomingSmsNegativeCommunity,
                binding.switchBlockSmsNotStoredInContacts, binding.switchAutoload, binding.switchSendStats, binding.switchPickAndHang,
                binding.switchShowForegroundServiceIcon, binding.switchMonitorCalls, binding.switchUsePhoneListener,
                binding.switchUsePhoneRuntimeReceiver, binding.switchShowPhoneStateReceiver, binding.switchShowOutgoingCallReceiver};
        for (CompoundButton view : switches)
            view.setOnCheckedChangeListener(listener);

        // Sensitivity: how many negative community votes a number needs to be blocked.
        binding.seekBarSensitivity.setProgress(s.getDatabaseSensitivity());
        // The stored value is shown as is. Only values set by dragging are raised to at least 1.
        binding.textSensitivity.setText(String.valueOf(s.getDatabaseSensitivity()));
        // Attached after setProgress, so the initial position is not stored again.
        binding.seekBarSensitivity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is stored and shown as 1, and 5 stays 5. Programmatic changes are
                // stored too, as fromUser is not checked.
                int sensitivity = Math.max(progress, 1);
                s.setDatabaseSensitivity(sensitivity);
                binding.textSensitivity.setText(String.valueOf(sensitivity));
            }

            // Nothing to do when dragging starts or stops, since each step is stored as it
            // changes.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        binding.buttonPermissions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), PermissionsActivity.class));
            }
        });

        // The SMS app that asks this app about senders has its own filter switch.
        binding.layoutSmsManager.setVisibility(app.smsFilter.isQksmsInstalled() ? View.VISIBLE : View.GONE);
        // The status arrives through smsFilterListener, which sets the text and the fix button.
        if (app.smsFilter.isQksmsInstalled())
            app.smsFilter.checkStatus(smsFilterListener);
        binding.buttonFixSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the filter to be turned on. The outcome comes back through the same
                // listener.
                app.smsFilter.applyBlocking(true, smsFilterListener);
            }
        });
        return binding.getRoot();
    }

    /**
     * Created with the fragment, before app is set. onResult relies on onCreateView having run.
     */
    final CallStateTracker.SmsFilterListener smsFilterListener = new CallStateTracker.SmsFilterListener() {
        @Override
        public void onResult(boolean isRunning) {
            // The cached status is stored even when there is no view to update.
            app.sharedPrefs.setSmsFilterEnabledCache(isRunning);
            if (binding != null) {
                // When the filter is on, the fix button is hidden. When it is off, the button is
                // shown.
                binding.textSmsBlockingInfo.setText(isRunning ? R.string.Sms_filter_is_on : R.string.Sms_filter_is_off);
                binding.buttonFixSms.setVisibility(isRunning ? View.GONE : View.VISIBLE);
            }
        }
    };

    void updateMonitoring() {
        // When getMonitoringService returns null, the change is only stored and nothing is applied
        // now.
        MonitoringService service = app.getMonitoringService();
        if (service != null) {
            service.updateCallMonitoring();
            service.checkNotification();
        }
    }
}
