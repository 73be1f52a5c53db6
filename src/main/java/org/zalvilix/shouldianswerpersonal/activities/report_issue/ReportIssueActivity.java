package org.zalvilix.shouldianswerpersonal.activities.report_issue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import bolts.g;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.zalvilix.shouldianswerpersonal.R;
import org.zalvilix.shouldianswerpersonal.logging.AppLog;
import org.zalvilix.shouldianswerpersonal.activities.ToolbarActivity;
import org.zalvilix.shouldianswerpersonal.databinding.ActivityReportIssueBinding;
import org.zalvilix.shouldianswerpersonal.model.AppSettings;
import org.zalvilix.shouldianswerpersonal.model.communityDatabase.CommunityDatabase;
import org.zalvilix.shouldianswerpersonal.model.localReviews.LocalReviewRepository;
import org.zalvilix.shouldianswerpersonal.utils.StringUtils;
import org.zalvilix.shouldianswerpersonal.utils.CallDisconnector;
import org.zalvilix.shouldianswerpersonal.utils.ApiClient;
import org.zalvilix.shouldianswerpersonal.utils.DateUtils;
import org.zalvilix.shouldianswerpersonal.utils.PermissionUtils;
import org.zalvilix.shouldianswerpersonal.utils.AppInstallChecker;

public class ReportIssueActivity extends ToolbarActivity {

    private boolean initStarted;
    private String params;

    private ActivityReportIssueBinding binding;
    private AppSettings settings = AppSettings.getInstance();

    public static Intent createIntent(Context context, String params){
        Intent intent = new Intent(context, ReportIssueActivity.class);
        // A null params adds no extra; onCreate then turns the missing extra into an empty string.
        if(params!=null) intent.putExtra("params", params);
        return intent;
    }

    @Override
    public void finish(){
        super.finish();
        overridePendingTransition(R.anim.to_right_in, R.anim.to_right_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns false even for the home item, so the event may still reach other handlers.
        return false;
    }

    /**
     * Sends the last 2000 log lines plus a device and settings summary, tagged with the ticket
     * code, on a background task. Failures are only logged; the user is not told.
     */
    private void uploadLog(String code){

        AppLog.log("ReportIssueActivity.uploadLog");

        g.a(() -> {
            try {
                StringBuilder sb = new StringBuilder();
                List<String> logs = AppLog.getLastLines(2000);
                for(int i=0, size=logs.size();i<size;i++) {
                    sb.append(logs.get(i));
                    sb.append("\n");
                }
                String logText = sb.toString();

                String info = "AppVer: " + AppInstallChecker.getAppVersion() + "\n";
                info += "DBVer: " + CommunityDatabase.getInstance().getVersion() + "\n";
                info += "Ratings Count: " + CommunityDatabase.getInstance().getRatingsCount() + "\n";
                info += "AndroidID: " + AppInstallChecker.getAndroidId() + "\n";
                info += "UserID: " + settings.getUserId() + "\n";
                info += "OS Version: " + System.getProperty("os.version") + "(" + android.os.Build.VERSION.INCREMENTAL + ")\n";
                info += "OS API Level: " + android.os.Build.VERSION.SDK_INT + "\n";
                info += "Language: " + Locale.getDefault().getLanguage() + "\n";
                Date currentTime = new Date();
                info += "UTC Time: " + DateUtils.formatUtc(currentTime) + "\n";
                SimpleDateFormat simpleDateformat = new SimpleDateFormat("ZZZZZ", Locale.getDefault());
                info += "Local Time Shift: " + simpleDateformat.format(currentTime) + "\n";
                // Stays empty for API levels not listed, so the line then reads "System: " with
                // nothing after it.
                String os = "";
                switch (Build.VERSION.SDK_INT) {
                    case Build.VERSION_CODES.ICE_CREAM_SANDWICH:
                        os = "Android 4.0";
                        break;
                    case Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
                        os = "Android 4.0.3";
                        break;
                    case Build.VERSION_CODES.JELLY_BEAN:
                        os = "Android 4.1";
                        break;
                    case Build.VERSION_CODES.JELLY_BEAN_MR1:
                        os = "Android 4.2";
                        break;
                    case Build.VERSION_CODES.JELLY_BEAN_MR2:
                        os = "Android 4.3";
                        break;
                    case Build.VERSION_CODES.KITKAT:
                        os = "Android 4.4";
                        break;
                    case Build.VERSION_CODES.KITKAT_WATCH:
                        os = "Android 4.4W";
                        break;
                    case Build.VERSION_CODES.LOLLIPOP:
                        os = "Android 5.0";
                        break;
                    case Build.VERSION_CODES.LOLLIPOP_MR1:
                        os = "Android 5.1";
                        break;
                    case Build.VERSION_CODES.M:
                        os = "Android 6.0 (Permissions)";
                        break;
                    case Build.VERSION_CODES.N:
                        os = "Android 7.0 (Permissions + CallScreening)";
                        break;
                    case Build.VERSION_CODES.N_MR1:
                        os = "Android 7.1 (Permissions + CallScreening)";
                        break;
                    case Build.VERSION_CODES.O:
                        os = "Android 8";
                        break;
                }
                info += "System: " + os + "\n";

                info += "Device: " + Build.DEVICE + "\n";
                info += "Model (and Product): " + Build.MODEL + " (" + Build.PRODUCT + ")\n";

                // The runtime permission checks only apply from API 23 onward.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                    info += "Permission Contacts: " + PermissionUtils.canReadContacts() + "\n";
                    info += "Permission CallInfo: " + PermissionUtils.hasAllPhoneAccess() + "\n";
                    info += "Permission DrawOverApps: " + PermissionUtils.canDrawOverOtherApps() + "\n";
                }

                // Default phone app status is reported only on API 24 and above.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                    info += "DefaultPhoneApp: " + CallDisconnector.isDefaultPhoneApp() + "\n";
                }

                info += "Settings:\n"+settings.getSettingsDump()+"\n";

                info += "Local Ratings: " + LocalReviewRepository.getInstance().getCount() + "\n";

                HashMap<String, String> row = new HashMap<>();
                row.put("code", code);
                row.put("logs", logText);
                row.put("info", info);
                AppLog.log("ReportIssueActivity.uploadLog success="+String.valueOf(ApiClient.request("/upload-logs", row).success));

            }    catch(Exception ex) {
                AppLog.error(ex);
            }

            return null;
        });
    }

    /**
     * Fetches a ticket code in the background, then on the continuation executor opens the ticket
     * page and starts the log upload. Without a code, an error dialog is shown.
     */
    private void initTicket(){

        AppLog.log("ReportIssueActivity.initTicket");

        g<String> task = g.a(() -> {
            try {
                ApiClient.ApiResponse response = ApiClient.request("/init-app-ticket", null);
                AppLog.log("ReportIssueActivity.initTicket "+response.success);
                if (response.success) {
                    String id = response.json.getString("code");
                    // A blank code counts as failure, the same as a network error.
                    if(!StringUtils.isEmpty(id)) {
                        return id;
                    }
                }
            }    catch(Exception ex) {
                AppLog.error(ex);
            }

            // This message is reached only on failure, because success returns earlier.
            AppLog.log("ReportIssueActivity.initTicket ticket inited");
            return null;
        });

        task.a(task1 -> {
            // A faulted task also falls through to the error dialog.
            if(task1.b()){
                String ticketID = task1.e();

                AppLog.log("ReportIssueActivity.initTicket configure webView");

                if (ticketID != null) {
                    String query = "c="+ticketID;
                    // params is never null here because onCreate turns null into "". An empty
                    // value adds no separator; for example, "cat=permissions" gives
                    // "c=<code>&cat=permissions".
                    if(!params.isEmpty()) query+="&"+params;
                    openWebPage(ApiClient.getUrl("/mobile-app/ticket?"+query), binding.webView, binding.loadingPanel, binding.errorPanel);
                    // The upload starts only after a valid ticket exists, so logs can be attached
                    // to it.
                    uploadLog(ticketID);
                    return null;
                }
            }
            binding.loadingPanel.setVisibility(View.GONE);
            // The dialog cannot be cancelled, so OK is the only way out, and it closes the
            // activity.
            new AlertDialog.Builder(this)
                .setTitle(R.string.panel_internet_error)
                .setMessage(R.string.activity_report_issue_tv_error_getting_ticket_id)
                .setPositiveButton(R.string.alert_ok, (dialog, which)-> {
                    finish();
                })
                .setCancelable(false)
                .create()
                .show();

            return null;
        }, g.b_3);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.log("ReportIssueActivity.onCreate.start");
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_report_issue);

        overridePendingTransition(R.anim.to_left_in, R.anim.to_left_out);

        setupToolbar(true);

        params = getIntent().getStringExtra("params");
        if(params==null) params = "";

        binding.errorPanel.setVisibility( View.GONE);

        AppLog.log("ReportIssueActivity.onCreate.end");
    }

    @Override
    protected void onResume(){
        super.onResume();
        // The flag keeps later resumes, such as returning from another screen, from requesting a
        // second ticket.
        if(!initStarted) {
            initStarted = true;
            initTicket();
        }
    }

}
