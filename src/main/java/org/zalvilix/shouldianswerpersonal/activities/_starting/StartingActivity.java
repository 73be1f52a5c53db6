package org.zalvilix.shouldianswerpersonal.activities._starting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import bolts.Task;

import com.google.android.gms.common.SignInButton;

import java.util.HashMap;

import org.zalvilix.shouldianswerpersonal.MyApp;
import org.zalvilix.shouldianswerpersonal.R;
import org.zalvilix.shouldianswerpersonal.logging.AppLog;
import org.zalvilix.shouldianswerpersonal.activities.BaseActivity2;
import org.zalvilix.shouldianswerpersonal.activities.main.MainActivity;
import org.zalvilix.shouldianswerpersonal.activities.permissions.PermissionsActivity;
import org.zalvilix.shouldianswerpersonal.activities.report_issue.ReportIssueActivity;
import org.zalvilix.shouldianswerpersonal.activities.signin_skip.SigninSkipActivity;
import org.zalvilix.shouldianswerpersonal.activities.welcome.WelcomeActivity;
import org.zalvilix.shouldianswerpersonal.databinding.DialogSigninEmailBinding;
import org.zalvilix.shouldianswerpersonal.databinding.ActivityStartingBinding;
import org.zalvilix.shouldianswerpersonal.model.AppSettings;
import org.zalvilix.shouldianswerpersonal.model.communityDatabase.CommunityDatabase;
import org.zalvilix.shouldianswerpersonal.model.localReviews.LocalReviewRepository;
import org.zalvilix.shouldianswerpersonal.utils.AgreementLinksHelper;
import org.zalvilix.shouldianswerpersonal.utils.SignInHelper;
import org.zalvilix.shouldianswerpersonal.utils.BrowserLauncher;
import org.zalvilix.shouldianswerpersonal.utils.IntegrityChecker;
import org.zalvilix.shouldianswerpersonal.utils.DialogUtils;
import org.zalvilix.shouldianswerpersonal.utils.ApiClient;
import org.zalvilix.shouldianswerpersonal.utils.Analytics;

public class StartingActivity extends BaseActivity2 {

    /**
     * These flags are static, so they are shared between handleAppStart, createIntent and the
     * activity instance.
     */
    private static boolean databaseNeedUpdate; //community database must be updated before continuing
    private static boolean databaseChecked; //check database only once on app start
    private static boolean userNeedSignIn; //user must sign in before continuing
    private static boolean needFixSystemPermissions; //If user not allow some app permission
    final private int version = 1;

    private ActivityStartingBinding binding;
    private AppSettings settings = AppSettings.getInstance();



    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, StartingActivity.class);
        // This resets only the sign-in flag. databaseNeedUpdate and needFixSystemPermissions keep
        // whatever values the last handleAppStart call left in the process.
        userNeedSignIn = !AppSettings.getInstance().isSignedIn();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Returns true when it has started another activity and the caller should stop its own
     * start-up. On a first start it opens WelcomeActivity and skips every check below. Otherwise
     * it opens this activity only if the database, sign-in or permissions need attention.
     */
    public static boolean handleAppStart(Context context) {
        AppLog.debug("StartingActivity.handleAppStart");
        AppSettings appSettings = AppSettings.getInstance();
        if (!appSettings.isFirstStartDone()) {
            AppLog.debug("StartingActivity.handleAppStart First start detected");
            {
                Intent intent = new Intent(context, WelcomeActivity.class);
                intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                context.startActivity(intent);
            }
            return true;
        }

        //app was started before: open this activity only when something must be done first (update db, sign in, permissions)
        AppLog.debug("StartingActivity.handleAppStart check database");
        databaseNeedUpdate = CommunityDatabase.needsUpdate();
        // databaseChecked is static, so it outlives the activity for the life of the process. A
        // second call in the same process never asks for a database update, even if needsUpdate()
        // still returns true.
        if (databaseChecked)
            databaseNeedUpdate = false;
        databaseChecked = true;

        AppLog.debug("StartingActivity.handleAppStart check user");
        userNeedSignIn = appSettings.isSignInNeeded();

        AppLog.debug("StartingActivity.handleAppStart check permissions");
        {
            IntegrityChecker integrityChecker = new IntegrityChecker();
            integrityChecker.check();
            needFixSystemPermissions = integrityChecker.needFixPermissions;
            AppLog.debug("StartingActivity.handleAppStart needFixSystemPermissions=" + String.valueOf(integrityChecker.needFixPermissions));
        }

        // The three flags are static so that the new instance can read them in onCreate. They must
        // be set before the intent is sent.
        if (databaseNeedUpdate || userNeedSignIn || needFixSystemPermissions) {
            Intent intent = new Intent(context, StartingActivity.class);
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SignInHelper.onActivityResult(requestCode, data);
    }

    private void updateStatusViews() {
        // Reads only the database flag. Sign-in and permission state have no status text here.
        binding.progressUpdatingDb.setVisibility(databaseNeedUpdate ? View.VISIBLE : View.GONE);
        binding.tvStatus.setText(databaseNeedUpdate ? getString(R.string.activity_starting_dyn_updating_db) : "");

    }

    /**
     * Returns true only when it has started the next activity and called finish(). The order of
     * checks sets priority: a database update blocks sign-in, and sign-in blocks the permission
     * check. Callers must return right away on true, because the activity is finishing.
     */
    private boolean checkStartNextActivity(boolean updateStatusView)
    {
        if(updateStatusView)
            updateStatusViews();

        if (databaseNeedUpdate) {
            AppLog.debug("checkStartNextActivity databaseNeedUpdate");
            return false;
        }
        if (userNeedSignIn) {
            AppLog.debug("checkStartNextActivity userIsSigned=false");
            return false;
        }

        Intent intent;
        if (!needFixSystemPermissions) {
            intent = new Intent(StartingActivity.this, MainActivity.class);
            // CLEAR_TOP differs from the CLEAR_TASK used for the permissions path. Both intents
            // carry appLaunch=true.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("appLaunch", true);

            AppLog.debug("StartingActivity.checkStartNextActivity start Main Activity");
        } else {
            // Permission problems take priority over the main screen. CLEAR_TASK drops this
            // activity's task, so back does not return here.
            intent = PermissionsActivity.createIntent(StartingActivity.this, true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("appLaunch", true);
            AppLog.debug("StartingActivity.checkStartNextActivity start Permissions Activity");
        }

        startActivity(intent);
        AppLog.debug("StartingActivity.checkStartNextActivity finish");
        finish();

        return true;
    }



    private void updateDatabase() {
        AppLog.debug("StartingActivity.updateDatabase load DB on background");
        updateStatusViews();

        // Loading runs on a background thread, and the continuation runs on the thread given by
        // Task.b_3, where views are touched. If the load throws, the continuation still runs and
        // clears databaseNeedUpdate, so the screen moves on anyway.
        Task.a(() -> {
            CommunityDatabase.getInstance().load(true);
            return true;
        }).c(task -> {
                    AppLog.debug("StartingActivity.updateDatabase database updated!");
                    databaseNeedUpdate = false;
                    checkStartNextActivity(true);

                    return null;
                }
                , Task.b_3
        );
    }

    private void showAgreementDialog()
    {
        AppLog.info("StartingActivity.pleaseAgreeWithTerms");
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.activity_starting_dialog_check_agreement_title);
        builder.setMessage(R.string.activity_starting_dialog_check_agreement_message);
        builder.setPositiveButton(R.string.activity_starting_dialog_check_agreement_but, null);
        builder.show();
    }

    private void showEmailSignInDialog(){
        AppLog.info("StartingActivity.onSignInByEmail");
        // The dialog opens only after the agreement box has set the accepted value to 1. Otherwise
        // only the agreement reminder is shown.
        if (settings.getAgreementAccepted() == 1) {
            DialogSigninEmailBinding dialogBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.dialog_signin_email, null, false);

            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
            builder.setTitle(R.string.dialog_enter_your_email_title);
            builder.setView(dialogBinding.getRoot());
            builder.setPositiveButton(R.string.dialog_enter_your_email_but_next, (dialogInterface, i) -> {
                try {
                    String email = dialogBinding.etEmail.getText().toString();
                    // The length check rejects very short input before the pattern match. The
                    // email is stored only after the server reports success.
                    if(email.length() > 3 && Patterns.EMAIL_ADDRESS.matcher(email).matches())
                    {
                        AlertDialog dialogProgress = DialogUtils.createProgressDialog(this, getString(R.string.activity_settings_dialog_syncing_title), getString(R.string.activity_settings_dialog_syncing_message));
                        dialogProgress.show();

                        Task.a(() -> {
                                    // If an email is already registered, the request is skipped
                                    // and the step counts as success. In that case the newly typed
                                    // address is never sent or stored.
                                    if(!AppSettings.getInstance().isEmailRegistered())
                                    {
                                        HashMap<String, String> params = new HashMap<>();
                                        params.put("email", email);
                                        ApiClient.ApiResponse response = ApiClient.post("/register-email", params);
                                        if (response.success)
                                            AppSettings.getInstance().setEmail(email);
                                        return response.success;
                                    }
                                    else
                                        return true;
                                }
                        ).a(task -> {
                            dialogProgress.dismiss();

                            // The activation status is read from settings before the result is
                            // checked. So an email that is already activated moves on even when
                            // the request just failed.
                            if(!settings.isEmailActivated()) {
                                if (task.e()) {
                                    AppLog.info("StartingActivity.onSignInByEmail successed");
                                    // The flag is cleared before checkStartNextActivity reads it.
                                    // If the database still needs updating, the activity stays
                                    // open.
                                    userNeedSignIn = false;
                                    checkStartNextActivity(true);

                                    Toast.makeText(this, R.string.email_activation_message_check_your_email, Toast.LENGTH_LONG).show();

                                    return true;
                                }
                                else {
                                    AppLog.error("StartingActivity.onSignInByEmail failed");
                                    Toast.makeText(this, R.string.email_activation_error, Toast.LENGTH_LONG).show();
                                    return null;
                                }
                            }
                            else
                            {
                                AppLog.info("StartingActivity.onSignInByEmail successed...email already activated");
                                userNeedSignIn = false;
                                checkStartNextActivity(true);
                                return true;
                            }
                        }, Task.b_3);
                    }
                    else {
                        Toast.makeText(this, R.string.email_activation_invalid_email, Toast.LENGTH_LONG).show();
                    }

                }
                catch (Exception ex){
                    AppLog.exception(ex);
                }
            });
            builder.a(getString(R.string.dialog_select_category_but_cancel), (dialogInterface, i) -> {});
            android.support.v7.app.AlertDialog dialog = builder.create();
            dialog.show();
        }
        else{
            showAgreementDialog();

        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        AppLog.debug("StartingActivity.OnDestroy");
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MyApp.instance.onActivityCreating(this);
        super.onCreate(savedInstanceState);

        try
        {
            AppLog.debug("StartingActivity.OnCreate.Begin");
            // This first check runs before setContentView, so binding is still null. That is why
            // updateStatusView must be false here: updateStatusViews would dereference binding.
            // When nothing blocks, the activity finishes without inflating a layout.
            if (checkStartNextActivity(false))
            {
                AppLog.debug("StartingActivity.OnCreate fast inited");
                return;
            }

            {
                AppLog.debug("StartingActivity.OnCreate setContentView");
                binding = DataBindingUtil.setContentView(this, R.layout.activity_starting);

                binding.tvInfo.setText("");
                binding.butReportIssue.setVisibility(View.GONE);
                binding.progressSignin.setVisibility(View.GONE);

                // The agreement row stays visible until the value is 1. Any other value counts as
                // not accepted.
                if(settings.getAgreementAccepted() == 1)
                    binding.layoutAgreement.setVisibility(View.GONE);

                if(!userNeedSignIn)
                {
                    binding.butSignin.setVisibility(View.GONE);
                    binding.butSigninEmail.setVisibility(View.GONE);
                    binding.butSkipSignin.setVisibility(View.GONE);
                    binding.layoutSignin.setVisibility(View.GONE);
                    binding.layoutStarting.setVisibility(View.VISIBLE);
                    AppLog.debug("StartingActivity.OnCreate userNeedSignIn=false email="+AppSettings.getInstance().getEmail());
                }
                else {
                    AppLog.info("StartingActivity.showSignIn button");
                    AppLog.debug("StartingActivity.OnCreate prepareSignin");
                    // The listener is registered only when sign-in is needed. onActivityResult
                    // forwards every request code to SignInHelper, which reports back here.
                    SignInHelper.setSignInListener(signInResult -> {
                        binding.progressSignin.setVisibility(View.GONE);
                        Analytics.logSignIn(signInResult);


                        if (signInResult)
                        {
                             // The flag is cleared before checkStartNextActivity. Review sync runs
                             // in the background without being awaited, and its result is ignored.
                             userNeedSignIn = false;

                            AppLog.debug("StartingActivity syncReviews after signin");
                            Task.a(() -> {
                                LocalReviewRepository.getInstance().syncReviews();
                                return null;
                            });

                            checkStartNextActivity(true);

                        } else {
                            // On failure the sign-in buttons return and the report-issue button
                            // appears, which stays hidden until the first failed attempt.
                            binding.butSignin.setVisibility(View.VISIBLE);
                            binding.butSigninEmail.setVisibility(View.VISIBLE);
                            binding.butSkipSignin.setVisibility(View.VISIBLE);
                            binding.butReportIssue.setVisibility(View.VISIBLE);

                            Toast.makeText(MyApp.instance, R.string.activity_starting_error_authentication_failed, Toast.LENGTH_SHORT).show();
                        }
                    });


                    // Tapping only ever sets the value to 1. There is no path here that clears it
                    // again.
                    binding.imgAgreementCheck.setOnClickListener(view -> {
                        binding.imgAgreementCheck.setImageResource(R.drawable.ic_check_box_white_24dp);
                        settings.setAgreementAccepted(1);
                    });

                    binding.butSignin.setColorScheme(SignInButton.COLOR_DARK);
                    binding.butSignin.setOnClickListener(view -> {
                        if (settings.getAgreementAccepted() == 1) {
                            AppLog.info("StartingActivity.butSigninClick");
                            binding.progressSignin.setVisibility(View.VISIBLE);
                            // INVISIBLE keeps the layout space, so the progress indicator does not
                            // shift while sign-in runs.
                            binding.butSignin.setVisibility(View.INVISIBLE);
                            binding.butSkipSignin.setVisibility(View.INVISIBLE);
                            binding.layoutAgreement.setVisibility(View.GONE);
                            SignInHelper.signIn(this);
                        }
                        else {
                            AppLog.info("StartingActivity.butSignInClick without agreenment");
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                            builder.setTitle(R.string.activity_starting_dialog_check_agreement_title);
                            builder.setMessage(R.string.activity_starting_dialog_check_agreement_message);
                            builder.setPositiveButton(R.string.activity_starting_dialog_check_agreement_but, null);
                            builder.show();
                        }
                    });

                    binding.butSigninEmail.setOnClickListener(view -> showEmailSignInDialog());

                    binding.butSkipSignin.setOnClickListener(view -> {
                        if (settings.getAgreementAccepted() == 1) {
                            AppLog.info("StartingActivity.butSkipSignInClick");
                            startActivity(new Intent(this, SigninSkipActivity.class));
                        } else {
                            showAgreementDialog();
                        }
                    });

                    binding.butReportIssue.setOnClickListener(view -> {
                        AppLog.info("StartingActivity.butReportIssueClick");
                        startActivityForResult(ReportIssueActivity.createIntent(StartingActivity.this, "cat=signin"), 1);
                    });

                    AgreementLinksHelper agreementLinksHelper = new AgreementLinksHelper();
                    agreementLinksHelper.setOnLinkClickListener(type -> {
                        // Link type "1" opens the terms page, and every other type opens the
                        // privacy policy.
                        AppLog.info(type.equals("1") ? "StartingActivity.butTermsClick" : "StartingActivity.butPrivacyClick");
                        BrowserLauncher.open(this, type.equals("1") ? ApiClient.buildUrl("/terms?src=app") : ApiClient.buildUrl("/privacy-policy?src=app"));
                    });
                    agreementLinksHelper.bind(binding.tvSigninAgreement, getString(R.string.activity_starting_tv_signin_agreement));
                }
            }


            // This second check can succeed only if no flag blocks, and the fast path above
            // already covered that case. It is repeated here with the layout in place so the
            // status views get updated.
            if(checkStartNextActivity(true))
                return;

            // The update starts only after the views exist, because its continuation calls
            // updateStatusViews through checkStartNextActivity(true).
            if(databaseNeedUpdate)
                updateDatabase();

            AppLog.debug("StartingActivity.OnCreate inited");
        } catch (Exception exception) {
            AppLog.exception(exception);
        }
        AppLog.debug("StartingActivity.OnCreate.End");
    }


}
