package org.zalvilix.shouldianswerpersonal.activities.signin_skip;

import android.databinding.DataBindingUtil;
import android.os.Bundle;

import org.zalvilix.shouldianswerpersonal.R;
import org.zalvilix.shouldianswerpersonal.logging.AppLog;
import org.zalvilix.shouldianswerpersonal.activities._starting.StartingActivity;
import org.zalvilix.shouldianswerpersonal.activities.BaseActivity2;
import org.zalvilix.shouldianswerpersonal.databinding.SigninSkipBinding;
import org.zalvilix.shouldianswerpersonal.model.AppSettings;

/**
 * Lets the user choose between going back to sign-in and skipping it; either choice stores the
 * flag and restarts the starting flow.
 */
public class SigninSkipActivity extends BaseActivity2 {

    private SigninSkipBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_signin_skip);

        this.binding.butBackToSignIn.setOnClickListener(v -> {
            AppLog.log( "SigninSkipActivity.butBackToSignIn");
            // The flag is written before the starting activity is launched, so that activity reads
            // the new value.
            AppSettings.getInstance().setSkipSignIn(false);
            startActivity(StartingActivity.createIntent(this));
        });

        this.binding.butSkipSignIn.setOnClickListener(v -> {
            AppLog.log("SigninSkipActivity.butSkipSignInClick");
            AppSettings.getInstance().setSkipSignIn(true);
            // This activity is not finished here, so it stays on the back stack under the starting
            // activity.
            startActivity(StartingActivity.createIntent(this));
        });
    }
}
