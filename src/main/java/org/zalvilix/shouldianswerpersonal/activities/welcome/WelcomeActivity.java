package org.zalvilix.shouldianswerpersonal.activities.welcome;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.g.n;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.zalvilix.shouldianswerpersonal.R;
import org.zalvilix.shouldianswerpersonal.activities._starting.StartingActivity;
import org.zalvilix.shouldianswerpersonal.databinding.WelcomeBinding;
import org.zalvilix.shouldianswerpersonal.model.AppSettings;

public class WelcomeActivity extends AppCompatActivity {

    private AppSettings settings = AppSettings.getInstance();

    private WelcomeBinding binding;

    /**
     * Shared by the skip and done buttons; the welcome flag is marked before the starting activity
     * is launched, and this screen is then finished so back does not return to it.
     */
    private void finishOnboarding() {
        settings.markWelcomeSeen();
        startActivity(StartingActivity.createIntent(this));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_welcome);

        WelcomePagerAdapter pagerAdapter = new WelcomePagerAdapter(getSupportFragmentManager());
        this.binding.viewPager.setAdapter(pagerAdapter);
        this.binding.viewPager.a(new ViewPager.f() {
            @Override
            public void a(int position) {
            }

            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void b(int position) {
                // On the last page the skip button gives way to the done button
                if (position == 2) {
                    binding.butSkip.setVisibility(View.GONE);
                    binding.butDone.setVisibility(View.VISIBLE);
                } else {
                    binding.butSkip.setVisibility(View.VISIBLE);
                    binding.butDone.setVisibility(View.GONE);
                }
            }
        });
        this.binding.tabLayout.setupWithViewPager(this.binding.viewPager);

        this.binding.butSkip.setOnClickListener(v -> this.finishOnboarding());

        this.binding.butDone.setOnClickListener(v -> this.finishOnboarding());
        // The done button starts hidden and appears only on the last page.
        this.binding.butDone.setVisibility(View.GONE);
    }

    class WelcomePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keeps one fragment per position so getItem hands back the same instance for a page after
         * it has been built once.
         */
        private n<Fragment> fragmentCache = new n<>();

        WelcomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment result = fragmentCache.a(position);

            if (result == null) {
                // Positions outside 0 to 2 leave result null, and that null is cached and
                // returned.
                switch (position) {
                    case 0:
                        result = new WelcomeFirstFragment();
                        break;
                    case 1:
                        result = new WelcomeSecondFragment();
                        break;
                    case 2:
                        result = new WelcomeThirdFragment();
                        break;
                }
                fragmentCache.b(position, result);
            }
            return result;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Empty titles keep the tab layout showing indicators only, with no text.
            return "";
        }
    }
}
