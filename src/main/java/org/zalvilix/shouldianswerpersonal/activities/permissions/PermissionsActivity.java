package org.zalvilix.shouldianswerpersonal.activities.permissions;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import org.zalvilix.shouldianswerpersonal.R;
import org.zalvilix.shouldianswerpersonal.logging.AppLog;
import org.zalvilix.shouldianswerpersonal.activities.BaseActivity;
import org.zalvilix.shouldianswerpersonal.activities.main.MainActivity;
import org.zalvilix.shouldianswerpersonal.activities.report_issue.ReportIssueActivity;
import org.zalvilix.shouldianswerpersonal.databinding.ActivityPermissionsBinding;
import org.zalvilix.shouldianswerpersonal.model.AppSettings;
import org.zalvilix.shouldianswerpersonal.utils.Analytics;
import org.zalvilix.shouldianswerpersonal.utils.CallDisconnector;
import org.zalvilix.shouldianswerpersonal.utils.PermissionUtils;

public class PermissionsActivity extends BaseActivity {

    private static int overlayRequestCode = 1234;

    private ActivityPermissionsBinding binding;
    private AppSettings settings = AppSettings.getInstance();
    private boolean skippedDefaultPhoneApp = false;
    private boolean continueToMainActivity = false;
    private boolean needsRecheck = false;

    public static Intent createIntent(Context context, boolean continueToMainActivity){
        Intent intent = new Intent(context, PermissionsActivity.class);
        intent.putExtra("continueToMainActivity", continueToMainActivity);
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the overlay settings page returns with this code; other results are ignored here.
        if(requestCode == overlayRequestCode){
            // Returning from the "Draw over other apps" settings page
            if(Build.VERSION.SDK_INT == 26){
                // On API 26 only, the overlay grant may not yet be reported right after returning,
                // so a recheck is flagged; nothing in this class reads the flag.
                needsRecheck = true;
            }
            updateUI();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 123 is the code shared by both runtime permission requests below, so either result
        // redraws the screen.
        if(requestCode == 123) {
            updateUI();
        }
    }

    @Override
    public void onResume(){
        super.onResume();

        // The default phone app choice and the overlay grant happen in other screens, so state is
        // re-read every time the activity comes back to the front.
        updateUI();
    }


    /**
     * Used to hide the overlay button on devices with no activity for that settings action, where
     * starting it would fail.
     */
    private boolean isIntentResolvable(Context context, Intent intent) {
        return (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)).size() > 0;
    }

    /**
     * Recomputes every section's visibility from the live permission state and the stored skip
     * flags, and closes the activity once nothing is left to resolve. Synchronized because it runs
     * from lifecycle callbacks, permission results and dialog clicks.
     */
    private synchronized void updateUI() {

        AppLog.log("PermissionsActivity.updateUI");

        // Permissions
        boolean canReadContacts = PermissionUtils.canReadContacts();
        // For example, if a user grants call log access but denies phone state, this stays false,
        // because every permission in the call info request must be held.
        boolean hasAllPhoneAccess = PermissionUtils.hasAllPhoneAccess();
        // Request Default Phone App
        boolean isOurAppDefaultPhoneApp = CallDisconnector.isDefaultPhoneApp();
        // Draw over other app
        boolean canDrawOverOtherApp = PermissionUtils.canDrawOverOtherApps();

        // Has the user skipped the default phone app?
        boolean ignoreDefaultPhoneApp = settings.isDefaultPhoneAppIgnored();
        // Is app ignoring Draw over other app?
        boolean ignoreDrawOverOtherApp = settings.isDrawOverOtherAppIgnored();

        // Does we need process those permissions?
        boolean needSolveDefaultPhoneApp = !isOurAppDefaultPhoneApp && !ignoreDefaultPhoneApp;
        // The overlay step is only offered once the user has skipped the default phone app, so a
        // default phone app never sees it.
        boolean needSolveDrawOverOtherApps = !canDrawOverOtherApp && ignoreDefaultPhoneApp && !ignoreDrawOverOtherApp;

        // Shows list of individual permissions
        boolean wantShowIndividualPermissions = ignoreDefaultPhoneApp ||isOurAppDefaultPhoneApp;

        AppLog.log("PermissionsActivity.updateUI canReadContacts=" + String.valueOf(canReadContacts));
        AppLog.log("PermissionsActivity.updateUI hasAllPhoneAccess=" + String.valueOf(hasAllPhoneAccess));
        AppLog.log("PermissionsActivity.updateUI isOurAppDefaultPhoneApp=" + String.valueOf(isOurAppDefaultPhoneApp));
        AppLog.log("PermissionsActivity.updateUI canDrawOverOtherApp=" + String.valueOf(canDrawOverOtherApp));
        AppLog.log("PermissionsActivity.updateUI ignoreDefaultPhoneApp=" + String.valueOf(ignoreDefaultPhoneApp));
        AppLog.log("PermissionsActivity.updateUI ignoreDrawOverOtherApp=" + String.valueOf(ignoreDrawOverOtherApp));
        AppLog.log("PermissionsActivity.updateUI needSolveDefaultPhoneApp=" + String.valueOf(needSolveDefaultPhoneApp));
        AppLog.log("PermissionsActivity.updateUI needSolveDrawOverOtherApps=" + String.valueOf(needSolveDrawOverOtherApps));
        AppLog.log("PermissionsActivity.updateUI wantShowIndividualPermissions=" + String.valueOf(wantShowIndividualPermissions));

        //  --------------------- Header with options: Yes / No part ----------------------

        // Or shows just two big buttons for users to choose between "Default Phone app" and "Skip"
        binding.butSetDefaultPhoneApp.setVisibility(needSolveDefaultPhoneApp ? View.VISIBLE : View.GONE);
        // The Set and Skip buttons appear together, and only while the default phone app choice is
        // still open.
        binding.butSkipDefaultPhoneApp.setVisibility(needSolveDefaultPhoneApp ? View.VISIBLE : View.GONE);
        binding.tvDefaultPhoneAppTitle.setVisibility(needSolveDefaultPhoneApp ? View.VISIBLE : View.GONE);
        binding.tvDefaultPhoneAppDescription.setVisibility(needSolveDefaultPhoneApp ? View.VISIBLE : View.GONE);

        // Short text under isDefaultPhoneApp button
        binding.tvIsDefaultPhoneApp.setVisibility(isOurAppDefaultPhoneApp ? View.VISIBLE : View.GONE);
        // Shows text about "We need more permission to ALLOW rejecting call"
        binding.tvNeedMorePermissions.setVisibility(!isOurAppDefaultPhoneApp && ignoreDefaultPhoneApp ? View.VISIBLE : View.GONE);
        // Shows line "Why do I need th following" before showing permissions
        binding.tvWhyPermissionsHeader.setVisibility(wantShowIndividualPermissions ? View.VISIBLE : View.GONE);

        //  --------------------- Individual permissions Part ----------------------

        // 1st permission - Access to contacts
        binding.butAllowContacts.setVisibility(!canReadContacts ? View.VISIBLE : View.GONE);
        binding.butWhyContacts.setVisibility(!canReadContacts ? View.VISIBLE : View.GONE);
        binding.tvContactsGranted.setVisibility(canReadContacts ? View.VISIBLE : View.GONE);
        // Explanation texts are only ever hidden here, never shown, so a text the user opened
        // stays open until its permission is granted.
        if (canReadContacts) binding.tvWhyContacts.setVisibility(View.GONE);
        // The whole permission list appears only after the default phone app question is settled,
        // either by becoming default or by skipping.
        binding.layIndividualPermissions.setVisibility(wantShowIndividualPermissions ? View.VISIBLE : View.GONE);

        // 2nd permission - Access to call info
        binding.butAllowCallInfo.setVisibility(!hasAllPhoneAccess ? View.VISIBLE : View.GONE);
        binding.butWhyCallInfo.setVisibility(!hasAllPhoneAccess ? View.VISIBLE : View.GONE);
        binding.tvCallInfoGranted.setVisibility(hasAllPhoneAccess ? View.VISIBLE : View.GONE);
        if (hasAllPhoneAccess) binding.tvWhyCallInfo.setVisibility(View.GONE);

        // Header of the DrawOverApps permission
        binding.tvDrawOverAppsHeader.setVisibility(!ignoreDefaultPhoneApp && !needSolveDrawOverOtherApps ? View.GONE : View.VISIBLE);

        // 3rd permission - Overlay over other apps
        binding.butDrawOverAppsOpenSettings.setVisibility(needSolveDrawOverOtherApps && isIntentResolvable(this, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)) ? View.VISIBLE : View.GONE);
        binding.butWhyDrawOverApps.setVisibility(needSolveDrawOverOtherApps ? View.VISIBLE : View.GONE);
        binding.butSkipDrawOverApps.setVisibility(needSolveDrawOverOtherApps ? View.VISIBLE : View.GONE);
        // Hidden when there is nothing to solve; shown again only through the Why toggle.
        if (!needSolveDrawOverOtherApps) binding.tvWhyDrawOverApps.setVisibility(View.GONE);
        if (!needSolveDrawOverOtherApps) binding.tvDrawOverAppsDescription.setVisibility(View.GONE);
        binding.tvDrawOverAppsGranted.setVisibility(canDrawOverOtherApp ? View.VISIBLE : View.GONE);
        binding.tvDrawOverAppsSkipped.setVisibility(!canDrawOverOtherApp && ignoreDrawOverOtherApp  ? View.VISIBLE : View.GONE);

        // Warning shown on Android 8 (26) only
        binding.tvAndroid8Warning.setVisibility(Build.VERSION.SDK_INT == 26 ? View.VISIBLE : View.GONE);


        // If all permissions are processed, close this activity (optionally continuing to main activity)
        if((canReadContacts && hasAllPhoneAccess && !needSolveDefaultPhoneApp && !needSolveDrawOverOtherApps)){
            AppLog.log("PermissionsActivity all permissions processed, closing activity");
            if(continueToMainActivity) {
                Intent intent = new Intent(this, MainActivity.class);
                // NEW_TASK with CLEAR_TASK drops this activity and anything beneath it, so Back
                // from the main screen cannot return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
            // Runs even when continueToMainActivity is false, returning the user to the previous
            // screen.
            finish();
        }
    }


    @Override
    public void finish(){
        super.finish();
        // Zero animations make the close instant, matching the open in onCreate.
        overridePendingTransition(0, 0);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_permissions);

        // Defaults to false when the extra is missing, so the activity then simply closes when
        // done.
        continueToMainActivity = getIntent().getBooleanExtra("continueToMainActivity", false);

        overridePendingTransition(0, 0);

        setupToolbar(false);
        initViews();

        // Why texts start collapsed; their buttons toggle them.
        binding.tvWhyContacts.setVisibility(View.GONE);

        // --------------------- Buttons & Clicks ----------------------

        // 1st permission - Access to contacts
        binding.butAllowContacts.setOnClickListener(view -> {
            Analytics.logEvent("Permissions.AccessToContactsAllow");
            // Below API 23 permissions are granted at install time, so the click does nothing
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 123);
            }
        });
        binding.butWhyContacts.setOnClickListener(view -> {
            Analytics.logEvent("Permissions.AccessToContactsWhy");
            binding.tvWhyContacts.setVisibility(binding.tvWhyContacts.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        });

        // 2nd permission - Access to call info
        binding.tvWhyCallInfo.setVisibility(View.GONE);
        binding.butAllowCallInfo.setOnClickListener(view -> {
            Analytics.logEvent("Permissions.AccessToCallInfosAllow");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{
                        Manifest.permission.READ_CALL_LOG,
                        Manifest.permission.WRITE_CALL_LOG,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.PROCESS_OUTGOING_CALLS
                }, 123);
            }
        });
        binding.butWhyCallInfo.setOnClickListener(view -> {
            Analytics.logEvent("Permissions.AccessToCallInfoWhy");
            binding.tvWhyCallInfo.setVisibility(binding.tvWhyCallInfo.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        });

        // 3rd permission - Overlay over other apps
        binding.tvWhyDrawOverApps.setVisibility(View.GONE);
        binding.butDrawOverAppsOpenSettings.setOnClickListener(view -> {
            try {
                Analytics.logEvent("Permissions.DrawOverOtherAppsOpenSettings");
                // The package URI opens the overlay page for this app directly rather than the
                // list of all apps.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, overlayRequestCode);
            }
            catch(Exception ex){
                AppLog.error(ex);
            }
        });
        // If the device has no settings page to grant overlay over other apps, just hide appropriate button
        if (!isIntentResolvable(this, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION))) {
            binding.butDrawOverAppsOpenSettings.setVisibility(View.GONE);
        }
        binding.butWhyDrawOverApps.setOnClickListener(view -> {
            // The description and the Why text swap places, so only one of them is shown at a
            // time.
            if(binding.tvWhyDrawOverApps.getVisibility()==View.GONE) {
                binding.tvDrawOverAppsDescription.setVisibility(View.GONE);
                binding.tvWhyDrawOverApps.setVisibility(View.VISIBLE);
            }
            else{
                binding.tvDrawOverAppsDescription.setVisibility(View.VISIBLE);
                binding.tvWhyDrawOverApps.setVisibility(View.GONE);
            }
        });

        // Default phone app button
        binding.butSetDefaultPhoneApp.setOnClickListener(view -> {
            try {
                Analytics.logEvent("Permissions.butSetDefaultPhoneApp");
                PermissionUtils.requestDefaultPhoneApp(PermissionsActivity.this);
            }
            catch (Exception ex) {
                AppLog.error(ex);
            }
        });

        // With Skip button we show dialog alert with two options:
        // 1 - No I really want to use this app as my default phone caller
        // 2 - Yes, skip this
        binding.butSkipDefaultPhoneApp.setOnClickListener(view -> {
            Analytics.logEvent("Permissions.butSkipDefaultPhoneApp");
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PermissionsActivity.this);
            dialogBuilder.setTitle(R.string.activity_permissions_dialog_skip_default_phone_app_title)
                    .setMessage(R.string.activity_permissions_dialog_skip_default_phone_app_message)
                    .setPositiveButton(R.string.activity_permissions_dialog_skip_default_phone_app_but_no, (dialog, which) -> {})
                    .setNegativeButton(R.string.activity_permissions_dialog_skip_default_phone_app_but_yes, (dialog, which) -> {
                        // Stored in settings, so the skip persists across launches; the screen
                        // redraws immediately to show the permission list.
                        settings.setDefaultPhoneAppIgnored(true);
                        skippedDefaultPhoneApp = true;
                        updateUI();
                    });

            AlertDialog d = dialogBuilder.create();
            d.show();
        });

        // DrawOverApp permission Skip button, just hide the complete permission
        binding.butSkipDrawOverApps.setOnClickListener(view -> {
            // Also persisted. With this flag set, the overlay step no longer blocks closing the
            // activity.
            settings.setDrawOverOtherAppIgnored(true);
            updateUI();
        });

        // Opens the issue report for permissions
        binding.butReportIssue.setOnClickListener(view -> {
            // The category parameter is appended to the ticket page query in ReportIssueActivity.
            startActivity(ReportIssueActivity.createIntent(this, "cat=permissions"));
        });

    }

}
