package org.zalvilix.muzutozvednout.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.SwitchCompat;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Holds the views of the settings screen: one SwitchCompat per option, plus buttons, section
 * titles and the sensitivity seek bar with its label.
 */
public abstract class SettingsBinding extends ViewDataBinding {

    public final SwitchCompat switchAlertInSystemNotification;

    public final Button buttonFixSms;

    public final Button buttonPermissions;

    public final SwitchCompat switchBlockIncomingForeign;

    public final SwitchCompat switchBlockIncomingHidden;

    public final SwitchCompat switchBlockIncomingNegativeCommunity;

    public final SwitchCompat switchBlockIncomingNegativeLocal;

    public final SwitchCompat switchBlockIncomingNotInContacts;

    public final SwitchCompat switchBlockIncomingSmsNegativeCommunity;

    public final SwitchCompat switchBlockIncomingSmsNegativeLocal;

    public final SwitchCompat switchBlockOutgoingForeign;

    public final SwitchCompat switchBlockOutgoingNegativeCommunity;

    public final SwitchCompat switchBlockOutgoingNegativeLocal;

    public final SwitchCompat switchBlockOutgoingNotStoredInContacts;

    public final SwitchCompat switchBlockOutgoingPremium;

    public final SwitchCompat switchBlockSmsNotStoredInContacts;

    public final SwitchCompat switchAutoload;

    public final SwitchCompat switchBlockNotify;

    public final SwitchCompat switchMonitorCalls;

    public final SwitchCompat switchPickAndHang;

    public final SwitchCompat switchPromoNotify;

    public final SwitchCompat switchSendStats;

    public final SwitchCompat switchShowAfterCall;

    public final SwitchCompat switchShowAlerts;

    public final SwitchCompat switchShowForegroundServiceIcon;

    public final SwitchCompat switchShowOutgoingCallReceiver;

    public final SwitchCompat switchShowPhoneStateReceiver;

    public final SwitchCompat switchShowProtectionActiveNotification;

    public final SwitchCompat switchUsePhoneListener;

    public final SwitchCompat switchUsePhoneRuntimeReceiver;

    public final LinearLayout layoutSensitivity;

    public final LinearLayout layoutSmsManager;

    public final SeekBar seekBarSensitivity;

    public final TextView textSmsBlockingInfo;

    public final TextView textSmsTitle;

    public final TextView textAlertsTitle;

    public final TextView textBlockingTitle;

    public final TextView textNotificationsTitle;

    public final TextView textSensitivity;

    public final TextView textBlockSms;

    /**
     * There are 39 view parameters after localFieldCount; many share the SwitchCompat type, so a
     * change of order compiles and silently binds the wrong switch to the wrong field.
     */
    protected SettingsBinding(Object bindingComponent, android.view.View root, int localFieldCount,
                              SwitchCompat switchAlertInSystemNotification, Button buttonFixSms,
                              Button buttonPermissions, SwitchCompat switchBlockIncomingForeign,
                              SwitchCompat switchBlockIncomingHidden, SwitchCompat switchBlockIncomingNegativeCommunity,
                              SwitchCompat switchBlockIncomingNegativeLocal, SwitchCompat switchBlockIncomingNotInContacts,
                              SwitchCompat switchBlockIncomingSmsNegativeCommunity, SwitchCompat switchBlockIncomingSmsNegativeLocal,
                              SwitchCompat switchBlockOutgoingForeign, SwitchCompat switchBlockOutgoingNegativeCommunity,
                              SwitchCompat switchBlockOutgoingNegativeLocal, SwitchCompat switchBlockOutgoingNotStoredInContacts,
                              SwitchCompat switchBlockOutgoingPremium, SwitchCompat switchBlockSmsNotStoredInContacts,
                              SwitchCompat switchAutoload, SwitchCompat switchBlockNotify,
                              SwitchCompat switchMonitorCalls, SwitchCompat switchPickAndHang,
                              SwitchCompat switchPromoNotify, SwitchCompat switchSendStats, SwitchCompat switchShowAfterCall,
                              SwitchCompat switchShowAlerts, SwitchCompat switchShowForegroundServiceIcon,
                              SwitchCompat switchShowOutgoingCallReceiver, SwitchCompat switchShowPhoneStateReceiver,
                              SwitchCompat switchShowProtectionActiveNotification, SwitchCompat switchUsePhoneListener,
                              SwitchCompat switchUsePhoneRuntimeReceiver, LinearLayout layoutSensitivity,
                              LinearLayout layoutSmsManager, SeekBar seekBarSensitivity, TextView textSmsBlockingInfo,
                              TextView textSmsTitle, TextView textAlertsTitle, TextView textBlockingTitle,
                              TextView textNotificationsTitle, TextView textSensitivity, TextView textBlockSms) {
        // Each assignment copies one parameter into the field of the same name; the names are all
        // the constructor relies on.
        super(bindingComponent, root, localFieldCount);
        this.switchAlertInSystemNotification = switchAlertInSystemNotification;
        this.buttonFixSms = buttonFixSms;
        this.buttonPermissions = buttonPermissions;
        this.switchBlockIncomingForeign = switchBlockIncomingForeign;
        this.switchBlockIncomingHidden = switchBlockIncomingHidden;
        this.switchBlockIncomingNegativeCommunity = switchBlockIncomingNegativeCommunity;
        this.switchBlockIncomingNegativeLocal = switchBlockIncomingNegativeLocal;
        this.switchBlockIncomingNotInContacts = switchBlockIncomingNotInContacts;
        this.switchBlockIncomingSmsNegativeCommunity = switchBlockIncomingSmsNegativeCommunity;
        this.switchBlockIncomingSmsNegativeLocal = switchBlockIncomingSmsNegativeLocal;
        this.switchBlockOutgoingForeign = switchBlockOutgoingForeign;
        this.switchBlockOutgoingNegativeCommunity = switchBlockOutgoingNegativeCommunity;
        this.switchBlockOutgoingNegativeLocal = switchBlockOutgoingNegativeLocal;
        this.switchBlockOutgoingNotStoredInContacts = switchBlockOutgoingNotStoredInContacts;
        this.switchBlockOutgoingPremium = switchBlockOutgoingPremium;
        this.switchBlockSmsNotStoredInContacts = switchBlockSmsNotStoredInContacts;
        this.switchAutoload = switchAutoload;
        this.switchBlockNotify = switchBlockNotify;
        this.switchMonitorCalls = switchMonitorCalls;
        this.switchPickAndHang = switchPickAndHang;
        this.switchPromoNotify = switchPromoNotify;
        this.switchSendStats = switchSendStats;
        this.switchShowAfterCall = switchShowAfterCall;
        this.switchShowAlerts = switchShowAlerts;
        this.switchShowForegroundServiceIcon = switchShowForegroundServiceIcon;
        this.switchShowOutgoingCallReceiver = switchShowOutgoingCallReceiver;
        this.switchShowPhoneStateReceiver = switchShowPhoneStateReceiver;
        this.switchShowProtectionActiveNotification = switchShowProtectionActiveNotification;
        this.switchUsePhoneListener = switchUsePhoneListener;
        this.switchUsePhoneRuntimeReceiver = switchUsePhoneRuntimeReceiver;
        this.layoutSensitivity = layoutSensitivity;
        this.layoutSmsManager = layoutSmsManager;
        this.seekBarSensitivity = seekBarSensitivity;
        this.textSmsBlockingInfo = textSmsBlockingInfo;
        this.textSmsTitle = textSmsTitle;
        this.textAlertsTitle = textAlertsTitle;
        this.textBlockingTitle = textBlockingTitle;
        this.textNotificationsTitle = textNotificationsTitle;
        this.textSensitivity = textSensitivity;
        this.textBlockSms = textBlockSms;
    }


}
