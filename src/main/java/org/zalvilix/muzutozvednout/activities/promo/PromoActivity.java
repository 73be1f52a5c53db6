package org.zalvilix.muzutozvednout.activities.promo;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.binding.DonationBindingBase;
import org.zalvilix.muzutozvednout.utils.AnalyticsHelper;
import org.zalvilix.muzutozvednout.utils.support.Logger;
import org.zalvilix.shouldianswerpersonal.R;

/**
 * Promo screen with a store review link, three donation buttons and a "don't show again" checkbox.
 */
public class PromoActivity extends Activity {

	@SuppressWarnings("WeakerAccess")
	DonationBindingBase binding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The binding must exist before the listeners below are attached, because each listener
		// reads its views.
		binding = DataBindingUtil.setContentView(this, R.layout.activity_promo);
		final MyApp app = MyApp.initialize(this);

		binding.checkBoxDontShowAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				app.sharedPrefs.setPromoEnabled(!binding.checkBoxDontShowAgain.isChecked());
				AnalyticsHelper.logEvent("Promo.disable");
			}
		});

		// Extras are null when the screen is started without any. The checkbox then stays visible,
		// and so does a missing or false "hideCheckbox".
		Bundle  extras = this.getIntent().getExtras();
		if (extras != null)
		{
			if (extras.getBoolean("hideCheckbox"))
				binding.checkBoxDontShowAgain.setVisibility(View.GONE);
		}

		binding.buttonWriteReview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A startActivity failure, such as no app handling the market scheme, is only
				// logged, and the screen stays open.
				try
				{
					AnalyticsHelper.logEvent("Promo.writeReview");
					String url="market://details?id=org.zalvilix.muzutozvednout";
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				}
				catch (Exception e)
				{
					Logger.logException(e);
				}
            }
		 });

		binding.buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					finish();
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
		});

		binding.buttonDonationGold.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openStore("org.zalvilix.muzutozvednoutdonationgold");
			}
		});

		binding.buttonDonationSilver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openStore("org.zalvilix.muzutozvednoutdonationsilver");
			}
		});

		binding.buttonDonationBronze.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openStore("org.zalvilix.muzutozvednoutdonationbronze");
			}
		});

	}

	// Opens the store page of the given app, falling back to the web page when no market app is present
	void openStore(String appId)
    {
        // The market scheme is tried first. If startActivity throws, the https store page opens
        // instead. A failure there is not caught and leaves the click handler.
        try {
            String url="market://details?id=" + appId;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }
        catch(Exception ex)
        {
            String url="https://play.google.com/store/apps/details?id=" + appId;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }
    }
}
