package org.zalvilix.muzutozvednout.activities.update11;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.activities.BaseActivity;
import org.zalvilix.muzutozvednout.activities.permissions.PermissionsActivity;
import org.zalvilix.muzutozvednout.binding.OnboardingBaseBinding;
import org.zalvilix.muzutozvednout.utils.AnalyticsHelper;
import org.zalvilix.shouldianswerpersonal.R;

/**
 * One-time notice shown at launch until the update flag is stored as 1; Continue then moves to the
 * permissions screen.
 */
public class Update11Activity extends BaseActivity {

	OnboardingBaseBinding binding;
	private MyApp app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


        AnalyticsHelper.logEvent("Update11.onCreate");

        binding = DataBindingUtil.setContentView(this, R.layout.activity_update11);
		
		app = MyApp.initialize(this);
		
		setupToolbar();
		
		android.support.v7.app.ActionBar ab = getSupportActionBar();
		if ( ab != null) {
			ab.setHomeButtonEnabled(true);
		}
		
		// Exactly one of the two layouts is visible: llAndroid7 on API 24 and above, llAndroidOld
		// below.
		binding.llAndroid7.setVisibility(android.os.Build.VERSION.SDK_INT >= 24 ? View.VISIBLE : View.GONE);
		binding.llAndroidOld.setVisibility(android.os.Build.VERSION.SDK_INT >= 24 ? View.GONE : View.VISIBLE);

		binding.buttonSendContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                AnalyticsHelper.logEvent("Update11.Continue");

				MyApp app = MyApp.initialize(v.getContext());
				
				// Stored before leaving, so the splash routing never shows this screen again.
				app.sharedPrefs.setUpdate11Displayed(1);

                Intent intent = new Intent(v.getContext(), PermissionsActivity.class);
                intent.putExtra("appLaunch", true);
                startActivity(intent);
				finish();
			}
		});

	}
					
}
