package org.zalvilix.muzutozvednout.binding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of the permissions screen, named as PermissionsActivity uses them. Each card has a
 * summary ("why") and details ("how") panel; the more button opens the details, the less button
 * the summary again.
 */
public abstract class PermissionsBinding extends ViewDataBinding {
    /**
     * These two come from butAccessToCallInfoWhy and butAccessToCallInfosAllow. The call info card
     * has no More or Less pair.
     */
    public final Button callInfoWhyButton;
    public final Button callInfoAllowButton;
    public final Button contactsAllowButton;
    public final Button contactsWhyButton;
    public final Button closeButton;
    /**
     * Each More button is bound to a layout id ending in How and each Less button to one ending in
     * Why. For example, defaultPhoneAppMoreButton is butDefaultPhoneAppHow.
     */
    public final Button defaultPhoneAppMoreButton;
    public final Button defaultPhoneAppLessButton;
    public final Button lockScreenCleanupMoreButton;
    public final Button lockScreenCleanupOpenSettingsButton;
    public final Button lockScreenCleanupSkipButton;
    public final Button lockScreenCleanupLessButton;
    public final Button drawOverlayMoreButton;
    public final Button drawOverlayOpenSettingsButton;
    public final Button drawOverlayLessButton;
    public final Button defaultPhoneAppDontShowButton;
    public final Button defaultPhoneAppOpenSettingsButton;
    public final Button batteryOptimizationMoreButton;
    public final Button batteryOptimizationOpenSettingsButton;
    public final Button batteryOptimizationLessButton;
    public final Button keepProtectionMoreInfoButton;
    public final LinearLayout callInfoPermissionCard;
    public final LinearLayout contactsPermissionCard;
    public final LinearLayout defaultPhoneAppCard;
    public final LinearLayout lockScreenCleanupCard;
    public final LinearLayout drawOverlayCard;
    /**
     * Details panels are the llHow layouts of a card, and summary panels are its llWhy layouts.
     */
    public final LinearLayout defaultPhoneAppDetails;
    public final LinearLayout lockScreenCleanupDetails;
    public final LinearLayout drawOverlayDetails;
    public final LinearLayout batteryOptimizationDetails;
    public final LinearLayout batteryOptimizationCard;
    /**
     * keepProtectionActiveCard is bound to llKeepAppRunning, not to an id of its own name.
     */
    public final LinearLayout keepProtectionActiveCard;
    public final LinearLayout callInfoWhyText;
    public final LinearLayout contactsWhyText;
    public final LinearLayout defaultPhoneAppSummary;
    public final LinearLayout lockScreenCleanupSummary;
    public final LinearLayout drawOverlaySummary;
    public final LinearLayout batteryOptimizationSummary;
    /**
     * This is the only TextView that gets a field. It is bound to tvSystemPermissions, the last
     * constructor argument.
     */
    public final TextView permissionsSection;

    /**
     * Takes appBar, 20 Buttons, 17 LinearLayouts and 9 TextViews, so 1 + 20 + 17 + 9 = 47 views,
     * one per slot 1 to 47. appBar and the first eight TextViews are accepted but never stored,
     * which leaves 20 + 17 + 1 = 38 fields. Reordering these parameters means reordering every
     * argument in PermissionsBindingImpl.
     */
    protected PermissionsBinding(Object bindingComponent, View root, int localFieldCount, View appBar
            , Button callInfoWhyButton, Button callInfoAllowButton, Button contactsAllowButton, Button contactsWhyButton
            , Button closeButton, Button defaultPhoneAppMoreButton, Button defaultPhoneAppLessButton
            , Button lockScreenCleanupMoreButton, Button lockScreenCleanupOpenSettingsButton
            , Button lockScreenCleanupSkipButton, Button lockScreenCleanupLessButton, Button drawOverlayMoreButton
            , Button drawOverlayOpenSettingsButton, Button drawOverlayLessButton, Button defaultPhoneAppDontShowButton
            , Button defaultPhoneAppOpenSettingsButton, Button batteryOptimizationMoreButton
            , Button batteryOptimizationOpenSettingsButton, Button batteryOptimizationLessButton
            , Button keepProtectionMoreInfoButton, LinearLayout callInfoPermissionCard, LinearLayout contactsPermissionCard
            , LinearLayout defaultPhoneAppCard, LinearLayout lockScreenCleanupCard, LinearLayout drawOverlayCard
            , LinearLayout defaultPhoneAppDetails, LinearLayout lockScreenCleanupDetails, LinearLayout drawOverlayDetails
            , LinearLayout batteryOptimizationDetails, LinearLayout batteryOptimizationCard
            , LinearLayout keepProtectionActiveCard, LinearLayout callInfoWhyText, LinearLayout contactsWhyText
            , LinearLayout defaultPhoneAppSummary, LinearLayout lockScreenCleanupSummary, LinearLayout drawOverlaySummary
            , LinearLayout batteryOptimizationSummary, TextView textView11, TextView textView16, TextView textView4
            , TextView textView5, TextView textView6, TextView textView7, TextView textView8, TextView tvKeepAppRunning
            , TextView permissionsSection) {
        // PermissionsBindingImpl always passes 0 here.
        super(bindingComponent, root, localFieldCount);
        this.callInfoWhyButton = callInfoWhyButton;
        this.callInfoAllowButton = callInfoAllowButton;
        this.contactsAllowButton = contactsAllowButton;
        this.contactsWhyButton = contactsWhyButton;
        this.closeButton = closeButton;
        this.defaultPhoneAppMoreButton = defaultPhoneAppMoreButton;
        this.defaultPhoneAppLessButton = defaultPhoneAppLessButton;
        this.lockScreenCleanupMoreButton = lockScreenCleanupMoreButton;
        this.lockScreenCleanupOpenSettingsButton = lockScreenCleanupOpenSettingsButton;
        this.lockScreenCleanupSkipButton = lockScreenCleanupSkipButton;
        this.lockScreenCleanupLessButton = lockScreenCleanupLessButton;
        this.drawOverlayMoreButton = drawOverlayMoreButton;
        this.drawOverlayOpenSettingsButton = drawOverlayOpenSettingsButton;
        this.drawOverlayLessButton = drawOverlayLessButton;
        this.defaultPhoneAppDontShowButton = defaultPhoneAppDontShowButton;
        this.defaultPhoneAppOpenSettingsButton = defaultPhoneAppOpenSettingsButton;
        this.batteryOptimizationMoreButton = batteryOptimizationMoreButton;
        this.batteryOptimizationOpenSettingsButton = batteryOptimizationOpenSettingsButton;
        this.batteryOptimizationLessButton = batteryOptimizationLessButton;
        this.keepProtectionMoreInfoButton = keepProtectionMoreInfoButton;
        this.callInfoPermissionCard = callInfoPermissionCard;
        this.contactsPermissionCard = contactsPermissionCard;
        this.defaultPhoneAppCard = defaultPhoneAppCard;
        this.lockScreenCleanupCard = lockScreenCleanupCard;
        this.drawOverlayCard = drawOverlayCard;
        this.defaultPhoneAppDetails = defaultPhoneAppDetails;
        this.lockScreenCleanupDetails = lockScreenCleanupDetails;
        this.drawOverlayDetails = drawOverlayDetails;
        this.batteryOptimizationDetails = batteryOptimizationDetails;
        this.batteryOptimizationCard = batteryOptimizationCard;
        this.keepProtectionActiveCard = keepProtectionActiveCard;
        this.callInfoWhyText = callInfoWhyText;
        this.contactsWhyText = contactsWhyText;
        this.defaultPhoneAppSummary = defaultPhoneAppSummary;
        this.lockScreenCleanupSummary = lockScreenCleanupSummary;
        this.drawOverlaySummary = drawOverlaySummary;
        this.batteryOptimizationSummary = batteryOptimizationSummary;
        this.permissionsSection = permissionsSection;
    }
}
