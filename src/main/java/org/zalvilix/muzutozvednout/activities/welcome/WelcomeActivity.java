package org.zalvilix.muzutozvednout.activities.welcome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.activities.BaseActivity;
import org.zalvilix.muzutozvednout.activities.main.IntegrityChecker;
import org.zalvilix.muzutozvednout.activities.main.MainActivity;
import org.zalvilix.muzutozvednout.activities.permissions.PermissionsActivity;
import org.zalvilix.muzutozvednout.binding.TermsBaseBinding;
import org.zalvilix.muzutozvednout.utils.AnalyticsHelper;
import org.zalvilix.shouldianswerpersonal.R;

/**
 * Terms screen shown on first launch; Continue works only when the terms box is checked.
 */
public class WelcomeActivity extends BaseActivity {

    TermsBaseBinding binding;
    private MyApp app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_welcome);

        app = MyApp.initialize(this);

        setupToolbar();

        android.support.v7.app.ActionBar ab = getSupportActionBar();
        if ( ab != null) {
            ab.setHomeButtonEnabled(true);
        }

        binding.buttonTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewIntent = new Intent("android.intent.action.VIEW",
                        Uri.parse(app.activeCountry.webUrl + "/terms?src=appv1"));
                startActivity(viewIntent);

                AnalyticsHelper.logEvent("Welcome.Terms");
            }
        });

        binding.buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsHelper.logEvent("Welcome.Continue");

                // Without agreement only a non-cancelable dialog is shown; no preference is
                // written and the screen stays open.
                if (!binding.checkAgreeWithTerms.isChecked()) {

                    AnalyticsHelper.logEvent("Welcome.ContinueWithoutTerms");

                    AlertDialog.Builder builder = new AlertDialog.Builder(WelcomeActivity.this);

                    Context ctx = app.getContext();
                    builder.setTitle(R.string.Terms_and_Privacy)
                            .setIcon(app.isLightTheme() ? R.drawable.ic_action_warning_light : R.drawable.ic_action_warning_dark)
                            .setMessage( R.string.Please_chec_the_terms_and_privacy_agreement)
                            .setCancelable(false)
                            .setPositiveButton(ctx.getString(R.string.Close),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });
                    AlertDialog dlg = builder.create();
                    dlg.show();

                } else {
                    // Statistics consent is stored only when checked; an unchecked box leaves any
                    // earlier values as they were.
                    if (binding.checkSendAnonymousStatistics.isChecked()) {
                        // allow
                        app.sharedPrefs.setSendicStatsAccepted(true);
                        app.sharedPrefs.setSendicStats(true);

                        AnalyticsHelper.logEvent("Welcome.ContinueWithICS");
                    }
                    Intent intent;
                    // check permissions
                    IntegrityChecker ic = new IntegrityChecker();
                    ic.checkPermissions(app, v.getContext());

                    if (ic.needsPermissionCheck) {
                        intent = new Intent(v.getContext(), PermissionsActivity.class);
                    } else {
                        intent = new Intent(v.getContext(), MainActivity.class);
                    }
                    intent.putExtra("appLaunch", true);
                    startActivity(intent);

                    MyApp app = MyApp.initialize(v.getContext());
                    // Both flags are set, so a fresh install never sees the update notice after
                    // agreeing to the terms.
                    app.sharedPrefs.setWelcomeDisplayed(1);
                    app.sharedPrefs.setUpdate11Displayed(1);
                    finish();
                }
            }
        });

    }
}
