package org.zalvilix.muzutozvednout.activities.report_issue;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.activities.OptionsMenuActivity;
import org.zalvilix.muzutozvednout.binding.FeedbackBaseBinding;
import org.zalvilix.muzutozvednout.utils.DatabaseHelper;
import org.zalvilix.muzutozvednout.utils.support.Logger;
import org.zalvilix.muzutozvednout.utils.PermissionHelper;
import org.zalvilix.shouldianswerpersonal.R;

/**
 * Form for a name, an email and a comment. It posts them together with device diagnostics and
 * recent log lines, then closes on success.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class ReportIssueActivity extends OptionsMenuActivity {
    private FeedbackBaseBinding binding;
    MyApp app;

    /**
     * Null or empty input fails before the pattern is checked.
     */
    final public boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = MyApp.initialize(this);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_reportissue);

        // The toolbar is set up before the action bar is fetched, and the action bar can still be
        // null.
        setupToolbar();
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);

        binding.buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        binding.editNick.setText(app.sharedPrefs.getReportIssueNick());
        binding.editEmail.setText(app.sharedPrefs.getReportIssueEmail());

        binding.buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entries are saved before validation, so the typed name and email persist even
                // when the form is rejected.
                app.sharedPrefs.setReportIssueNick(binding.editNick.getText().toString());
                app.sharedPrefs.setReportIssueEmail(binding.editEmail.getText().toString());

                boolean hasError = false;

                // All three checks run before returning, so every invalid field shows its error at
                // once.
                if (binding.editNick.length() == 0) {
                    binding.editNick.setMinCharacters(2);
                    binding.editNick.setError(getString(R.string.Enter_Name_or_Nickname));
                    hasError = true;
                }

                // An email that is present but does not match the pattern gets the same error as
                // an empty one.
                if (binding.editEmail.length() == 0 || !isValidEmail(binding.editEmail.getText())) {
                    binding.editEmail.setError(getString(R.string.Enter_Your_Email));
                    hasError = true;
                }

                if (binding.editText.length() == 0) {
                    binding.editText.setMinCharacters(10);
                    binding.editText.setError(getString(R.string.Enter_Your_Comment));
                    hasError = true;
                }

                if (hasError)
                    return;

                // The handler is created in the click handler on the main thread, so handleMessage
                // runs there. That is required for the toasts, finish() and re-enabling the
                // button.
                final Handler mHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        Bundle bundle = msg.getData();
                        int status = bundle.getInt("status");
                        // Status is 1 only when the response body was exactly "OK".
                        if (status == 1) {
                            Toast.makeText(ReportIssueActivity.this, R.string.Report_Sent, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // The error may be null when the exception carried no message.
                            String st = bundle.getString("error");
                            Toast.makeText(ReportIssueActivity.this, st, Toast.LENGTH_SHORT).show();
                            binding.buttonSend.setEnabled(true);
                        }
                    }
                };

                // The request runs off the main thread, because network calls are not allowed on
                // it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String st;

                        StringBuilder log = new StringBuilder();
                        // At most 2000 log lines are collected. Each one is followed by "\n",
                        // including the last.
                        List<String> lines = Logger.getRecentLines(2000);
                        for (int i=0; i<lines.size(); i++) {
                            log.append(lines.get(i));
                            log.append("\n");
                        }

                        boolean contactsPermission = false;
                        boolean callLogPermission = false;
                        boolean drawOverPermission = false;

                        Context context = getApplicationContext();
                        String advId = app.getAdvertisingId();
                        boolean isDefaultDialer = app.isDefaultDialer();

                        // Runtime permissions exist only from API 23. Below that the flags stay
                        // false and are left out of the report.
                        if (Build.VERSION.SDK_INT >= 23) {
                            contactsPermission = android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
                            callLogPermission =
                                    android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED &&
                                            android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED &&
                                            android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                                            android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.PROCESS_OUTGOING_CALLS) == PackageManager.PERMISSION_GRANTED;
                            drawOverPermission = PermissionHelper.canDrawOverlays(context);
                        }

                        String log_text = log.toString();
                        st = "";
                        int appv = app.versionCode;
                        st = st + "AppVer: " + String.valueOf(appv) + "\n";
                        st = st + "DBVer: " + app.ratings.getVersionTag() + "\n";
                        st = st + "Ratings Count: " + String.valueOf(app.ratings.getCount()) + "\n";
                        st = st + "AndroidID: " + advId + "\n";
                        st = st + "UserID: " + app.uniqueUserId + "\n";
                        st = st + "OS Version: " + System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")\n";
                        st = st + "OS API Level: " + String.valueOf(Build.VERSION.SDK_INT) + "\n";
                        st = st + "Language: " + Locale.getDefault().getLanguage() + "\n";
                        Date d = new Date();
                        String datestr = DatabaseHelper.formatDate(d);
                        st = st + "UTC Time: " + datestr + "\n";
                        st = st + "Local Time Shift: " + new SimpleDateFormat("ZZZZZ", Locale.getDefault()).format(d) + "\n";
                        st = st + "System: ";
                        String system = "";
                        // API levels outside 14 to 25 leave this empty, so the report line reads
                        // just "System: ".
                        switch (Build.VERSION.SDK_INT) {
                            case 14:
                                system = "Android 4.0";
                                break;
                            case 15:
                                system = "Android 4.0.3";
                                break;
                            case 16:
                                system = "Android 4.1";
                                break;
                            case 17:
                                system = "Android 4.2";
                                break;
                            case 18:
                                system = "Android 4.3";
                                break;
                            case 19:
                                system = "Android 4.4";
                                break;
                            case 20:
                                system = "Android 4.4W";
                                break;
                            case 21:
                                system = "Android 5.0";
                                break;
                            case 22:
                                system = "Android 5.1";
                                break;
                            case 23:
                                system = "Android 6.0 (Permissions)";
                                break;
                            case 24:
                                system = "Android 7.0 (Permissions + CallScreening)";
                                break;
                            case 25:
                                system = "Android 7.1 (Permissions + CallScreening)";
                                break;
                        }
                        st = st + system + "\n";
                        st = st + "Device: " + Build.DEVICE + "\n";
                        st = st + "Model (and Product): " + Build.MODEL + " (" + Build.PRODUCT + ")\n";
                        if (Build.VERSION.SDK_INT >= 23) {
                            st = st + "Permission Contacts: " + String.valueOf(contactsPermission) + "\n";
                            st = st + "Permission CallInfo: " + String.valueOf(callLogPermission) + "\n";
                            st = st + "Permission DrawOverApps: " + String.valueOf(drawOverPermission) + "\n";
                        }
                        // Whether the app is the default dialer is reported only from API 24.
                        if (Build.VERSION.SDK_INT >= 24) {
                            st = st + "DefaultPhoneApp: " + String.valueOf(isDefaultDialer) + "\n";
                        }
                        st = st + "Settings: " + app.sharedPrefs.buildReport(ReportIssueActivity.this, false) + "\n";
                        st = st + "All Settings: " + app.sharedPrefs.getSettingsAsJson() + "\n";
                        st = st + "Local Ratings: " + app.localReviews.summarize() + "\n";

                        OkHttpClient client = new OkHttpClient();
                        String SERVER_API_URL = "https://srv2.callreports.example/srv/reportIssue?app="+ String.valueOf(app.versionCode) +"&country="+app.getOperatorCountry()+"&uid="+app.uniqueUserId;
                        Logger.debug("ReportIssue url=" + SERVER_API_URL);
                        String result = "";
                        String error = "";
                        try {
                            RequestBody requestBody = new FormEncodingBuilder()
                                    .add("userid", app.uniqueUserId)
                                    .add("info", st)
                                    .add("log", log_text)
                                    .add("email", binding.editEmail.getText().toString())
                                    .add("nick", binding.editNick.getText().toString())
                                    .add("device", Build.DEVICE)
                                    .add("model", Build.MODEL)
                                    .add("api", String.valueOf(android.os.Build.VERSION.SDK_INT))
                                    .add("text", binding.editText.getText().toString())
                                    .build();
                            Request request = new Request.Builder().url(app.sharedPrefs.serverUrl(SERVER_API_URL)).post(requestBody).build();
                            // The response body becomes the result. The error is preset so that a
                            // reply other than "OK" shows "Connection Error". On an exception the
                            // result stays "", so status 0 carries the exception's message.
                            result = client.newCall(request).execute().body().string();
                            // shown when the server answers with anything but "OK"
                            error = "Connection Error";
                        } catch (Exception e) {
                            Logger.logException(e);
                            error = e.getMessage();
                        }
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        msg.setData(bundle);
                        if (result.equals("OK")) {
                            bundle.putInt("status", 1);
                        } else {
                            bundle.putInt("status", 0);
                            bundle.putString("error", error);
                        }
                        mHandler.sendMessage(msg);

                    }
                }).start();

                // Sending stays disabled while the request runs. It is re-enabled only on failure,
                // and success closes the screen.
                binding.buttonSend.setEnabled(false);

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's home/up arrow closes the screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
