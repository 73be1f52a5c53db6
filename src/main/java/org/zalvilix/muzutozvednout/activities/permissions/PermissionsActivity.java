package org.zalvilix.muzutozvednout.activities.permissions;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.telecom.TelecomManager;
import android.view.View;

import java.net.URLEncoder;
import java.util.List;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.activities.BaseActivity;
import org.zalvilix.muzutozvednout.activities.main.MainActivity;
import org.zalvilix.muzutozvednout.binding.PermissionsBinding;
import org.zalvilix.muzutozvednout.services.MonitoringService;
import org.zalvilix.muzutozvednout.utils.AnalyticsHelper;
import org.zalvilix.muzutozvednout.utils.PermissionHelper;
import org.zalvilix.muzutozvednout.utils.support.Logger;
import org.zalvilix.shouldianswerpersonal.R;

/**
 * Screen that lists the permissions and system settings the app still lacks; every card is
 * recomputed from live system state in refreshPermissionViews, so hiding a card only lasts until
 * the next refresh unless a flag keeps it hidden.
 */
public class PermissionsActivity extends BaseActivity {

    /**
     * Request code for the overlay settings screen; onActivityResult only refreshes when the
     * result comes back with this value.
     */
    public static int overlayRequestCode = 1234;
    PermissionsBinding binding;
    /**
     * Set from the stored "don't show" of the default phone app card, and when the user taps it.
     */
    boolean dismissedDefaultDialer = false;
    boolean pendingFlag = false;

    private MyApp appConfig;
    private boolean batteryOptimizationAvailable = false;

    /**
     * Grant results are ignored here because returning from the system permission dialog resumes
     * the activity, and onResume re-checks every permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // views are refreshed in onResume

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == overlayRequestCode) {
            refreshPermissionViews();
        }
    }

    /**
     * Refresh runs before super.onResume so the cards already match the current grants, and the
     * monitoring service already has them, when the activity becomes visible.
     */
    @Override
    public void onResume() {
        refreshPermissionViews();
        super.onResume();
    }

    /**
     * Returns true when at least one activity can handle the intent with the default category;
     * used to hide settings buttons whose system screen does not exist on this device.
     */
    public boolean canResolveIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Synchronized because it can be reached from both onResume and onActivityResult; it reads
     * several permissions at once and rewrites every card together, so the visibilities stay
     * consistent.
     */
    private synchronized void refreshPermissionViews() {
        boolean defaultDialer = isDefaultDialer();
        boolean needRequest_contactsPermission = false;
        boolean needRequest_phoneInfoPermission = false;
        boolean needRequest_draw = false;

        // Below Android M, runtime permissions and the overlay permission are granted at install,
        // so all three flags stay false and the permissions section is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            needRequest_contactsPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED;
            // Any one of the four call permissions missing is enough to show the card; the Allow
            // button requests all four together, so the card disappears only after all are
            // granted.
            needRequest_phoneInfoPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.PROCESS_OUTGOING_CALLS) != PackageManager.PERMISSION_GRANTED;
            needRequest_draw = !PermissionHelper.canDrawOverlays(getApplicationContext());
        }

        // The section header is hidden only when no single permission card would be visible.
        binding.permissionsSection.setVisibility((!needRequest_contactsPermission && !needRequest_phoneInfoPermission && !needRequest_draw) ? View.GONE : View.VISIBLE);
        binding.contactsPermissionCard.setVisibility(needRequest_contactsPermission ? View.VISIBLE : View.GONE);
        binding.callInfoPermissionCard.setVisibility(needRequest_phoneInfoPermission ? View.VISIBLE : View.GONE);
        binding.drawOverlayCard.setVisibility(needRequest_draw ? View.VISIBLE : View.GONE);

        // This reapplies the default-dialer hint rule on every refresh, so a card hidden with
        // "don't show" stays hidden only because of dismissedDefaultDialer.
        binding.defaultPhoneAppCard.setVisibility(isDefaultPhoneAppHintNeeded() ? View.VISIBLE : View.GONE);
        // The battery card needs both conditions; batteryOptimizationAvailable is set in onCreate,
        // before the first onResume, so it is already filled in here.
        binding.batteryOptimizationCard.setVisibility(!defaultDialer && batteryOptimizationAvailable ? View.VISIBLE : View.GONE);
        // The lock screen cleanup card is not tracked by any flag, so a card hidden with Skip
        // shows again on the next refresh while the app is not the default dialer.
        binding.lockScreenCleanupCard.setVisibility(!defaultDialer ? View.VISIBLE : View.GONE);
        binding.keepProtectionActiveCard.setVisibility(defaultDialer ? View.GONE : View.VISIBLE);

        // Lets a running monitoring service react to permissions granted on this screen; the
        // service may not be running, so the null check is needed.
        MonitoringService ms = appConfig.getMonitoringService();
        if (ms != null) {
            ms.updateCallMonitoring();
        }
    }

    /**
     * Returns false below M, and also when the telecom lookup throws; the exception is logged and
     * the card logic continues with "not default".
     */
    private boolean isDefaultDialer() {
        boolean result = false;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                TelecomManager telecomManager = (TelecomManager) appConfig.getContext().getSystemService(Context.TELECOM_SERVICE);
                String defaultDialerPackage = telecomManager.getDefaultDialerPackage();
                String myPackageName = appConfig.getContext().getPackageName();
                if (defaultDialerPackage != null && defaultDialerPackage.equals(myPackageName)) {
                    result = true;
                }
            }
        }
        catch (Exception e) {
            Logger.logException(e);
        }

        return result;
    }

    /**
     * True only on Android N or later, when the app is not the default dialer and the hint has not
     * been dismissed in this activity. For example, API 24 with another app as dialer and no
     * dismissal gives true.
     */
    private boolean isDefaultPhoneAppHintNeeded() {
        int apiLevel = Build.VERSION.SDK_INT;
        boolean androidNotBefore7 = apiLevel >= Build.VERSION_CODES.N;
        // Below N, this short-circuits without asking appConfig; the result is false anyway
        // because androidNotBefore7 is false.
        boolean isDefaultDialer = androidNotBefore7 ? appConfig.isDefaultDialer() : false;
        return !androidNotBefore7 || isDefaultDialer || dismissedDefaultDialer ? false : true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_permissions);
        // appConfig must be set before any card logic runs, because isDefaultPhoneAppHintNeeded and
        // the click handlers read it.
        appConfig = MyApp.initialize(this);
        dismissedDefaultDialer = appConfig.sharedPrefs.isDontShowDefaultPhoneApp();

        setupToolbar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
        }

        Intent caller = getIntent();
        // When opened at app launch, Close becomes Continue and goes on to MainActivity instead of
        // just finishing.
        boolean appLaunch = caller.getBooleanExtra("appLaunch", false);

        binding.contactsWhyText.setVisibility(View.GONE);
        binding.contactsAllowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AnalyticsHelper.logEvent("Permissions.AccessToContactsAllow");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Request code 123 is never checked, because onRequestPermissionsResult does
                    // nothing and onResume handles the refresh.
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 123);
                }
            }
        });
        binding.contactsWhyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AnalyticsHelper.logEvent("Permissions.AccessToContactsWhy");

                binding.contactsWhyText.setVisibility(binding.contactsWhyText.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
        });

        binding.callInfoWhyText.setVisibility(View.GONE);
        binding.callInfoAllowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AnalyticsHelper.logEvent("Permissions.AccessToCallInfosAllow");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[] {
                            Manifest.permission.READ_CALL_LOG,
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.PROCESS_OUTGOING_CALLS,
                    }, 123);
                }
            }
        });
        binding.callInfoWhyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AnalyticsHelper.logEvent("Permissions.AccessToCallInfoWhy");

                binding.callInfoWhyText.setVisibility(binding.callInfoWhyText.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
        });

        binding.drawOverlayDetails.setVisibility(View.GONE);
        binding.drawOverlayLessButton.setVisibility(View.GONE);
        binding.drawOverlayOpenSettingsButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        AnalyticsHelper.logEvent("Permissions.DrawOverOtherAppsOpenSettings");

                        // The package URI lets the settings screen open directly on this app's
                        // entry; the result comes back through onActivityResult with
                        // overlayRequestCode.
                        Intent overlayIntent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName()));
                        startActivityForResult(overlayIntent, overlayRequestCode);
                    }
                    catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });

        // The lookup uses the bare action with no package URI; if nothing can handle it, the
        // settings button is hidden and the card shows only the text.
        if (!canResolveIntent(PermissionsActivity.this, new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION"))) {
            binding.drawOverlayOpenSettingsButton.setVisibility(View.GONE);
        }

        binding.drawOverlayMoreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                binding.drawOverlaySummary.setVisibility(View.GONE);
                binding.drawOverlayMoreButton.setVisibility(View.GONE);

                binding.drawOverlayDetails.setVisibility(View.VISIBLE);
                binding.drawOverlayLessButton.setVisibility(View.VISIBLE);
            }
        });
        binding.drawOverlayLessButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                binding.drawOverlayDetails.setVisibility(View.GONE);
                binding.drawOverlayLessButton.setVisibility(View.GONE);

                binding.drawOverlaySummary.setVisibility(View.VISIBLE);
                binding.drawOverlayMoreButton.setVisibility(View.VISIBLE);
            }
        });

        binding.keepProtectionMoreInfoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    AnalyticsHelper.logEvent("Permissions.KeepProtectionActiveMoreInfo");

                    // The manufacturer and model are URL-encoded so that spaces and symbols in
                    // device names do not break the query string; URLEncoder.encode without a
                    // charset uses the platform default.
                    Intent httpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.activeCountry.webUrl + "/kb/92" + "?manufacturer=" + URLEncoder.encode(Build.MANUFACTURER) + "&model=" + URLEncoder.encode(Build.MODEL)));
                    startActivity(httpIntent);

                }
                catch (Exception e) {
                    Logger.logException(e);
                }
            }
        });

        // Set here as well as in refreshPermissionViews so the card is correct before the first
        // onResume.
        binding.defaultPhoneAppCard.setVisibility(isDefaultPhoneAppHintNeeded() ? View.VISIBLE : View.GONE);
        binding.defaultPhoneAppLessButton.setVisibility(View.GONE);
        binding.defaultPhoneAppDetails.setVisibility(View.GONE);
        binding.defaultPhoneAppMoreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                binding.defaultPhoneAppSummary.setVisibility(View.GONE);
                binding.defaultPhoneAppMoreButton.setVisibility(View.GONE);

                binding.defaultPhoneAppDetails.setVisibility(View.VISIBLE);
                binding.defaultPhoneAppLessButton.setVisibility(View.VISIBLE);
            }
        });
        binding.defaultPhoneAppLessButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                binding.defaultPhoneAppDetails.setVisibility(View.GONE);
                binding.defaultPhoneAppLessButton.setVisibility(View.GONE);

                binding.defaultPhoneAppSummary.setVisibility(View.VISIBLE);
                binding.defaultPhoneAppMoreButton.setVisibility(View.VISIBLE);
            }
        });
        binding.defaultPhoneAppOpenSettingsButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        AnalyticsHelper.logEvent("Permissions.DefaultPhoneAppOpenSettings");

                        Intent dialerSettingsIntent = new Intent("android.settings.MANAGE_DEFAULT_APPS_SETTINGS");
                        startActivity(dialerSettingsIntent);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });
        binding.defaultPhoneAppDontShowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AnalyticsHelper.logEvent("Permissions.HowDefaultPhoneAppDontShow");

                // The preference is stored for later sessions; the local flag below covers the
                // rest of this activity's life.
                appConfig.sharedPrefs.setDontShowDefaultPhoneApp(true);
                binding.defaultPhoneAppCard.setVisibility(View.GONE);
                dismissedDefaultDialer = true;
            }
        });

        binding.batteryOptimizationDetails.setVisibility(View.GONE);
        binding.batteryOptimizationLessButton.setVisibility(View.GONE);

        batteryOptimizationAvailable = canResolveIntent(PermissionsActivity.this, new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"));
        // This hides the card right away; refreshPermissionViews keeps it hidden afterwards
        // through the same flag.
        if (!batteryOptimizationAvailable) {
            binding.batteryOptimizationCard.setVisibility(View.GONE);
        }
        binding.batteryOptimizationOpenSettingsButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        AnalyticsHelper.logEvent("Permissions.IgnoreBatteryOptimizationOpenSettings");

                        Intent batteryOptimizationIntent = new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
                        startActivity(batteryOptimizationIntent);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });
        binding.batteryOptimizationMoreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                binding.batteryOptimizationSummary.setVisibility(View.GONE);
                binding.batteryOptimizationMoreButton.setVisibility(View.GONE);

                binding.batteryOptimizationDetails.setVisibility(View.VISIBLE);
                binding.batteryOptimizationLessButton.setVisibility(View.VISIBLE);
            }
        });
        binding.batteryOptimizationLessButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                binding.batteryOptimizationDetails.setVisibility(View.GONE);
                binding.batteryOptimizationLessButton.setVisibility(View.GONE);

                binding.batteryOptimizationSummary.setVisibility(View.VISIBLE);
                binding.batteryOptimizationMoreButton.setVisibility(View.VISIBLE);
            }
        });

        binding.lockScreenCleanupDetails.setVisibility(View.GONE);
        binding.lockScreenCleanupLessButton.setVisibility(View.GONE);
        binding.lockScreenCleanupOpenSettingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    AnalyticsHelper.logEvent("Permissions.DisableLockScreenCleanupOpenSettings");

                    Intent settingsIntent = new Intent("android.settings.SETTINGS");
                    startActivity(settingsIntent);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        });
        binding.lockScreenCleanupMoreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                binding.lockScreenCleanupSummary.setVisibility(View.GONE);
                binding.lockScreenCleanupMoreButton.setVisibility(View.GONE);

                binding.lockScreenCleanupDetails.setVisibility(View.VISIBLE);
                binding.lockScreenCleanupLessButton.setVisibility(View.VISIBLE);
            }
        });
        binding.lockScreenCleanupLessButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                binding.lockScreenCleanupDetails.setVisibility(View.GONE);
                binding.lockScreenCleanupLessButton.setVisibility(View.GONE);

                binding.lockScreenCleanupSummary.setVisibility(View.VISIBLE);
                binding.lockScreenCleanupMoreButton.setVisibility(View.VISIBLE);
            }
        });
        binding.lockScreenCleanupSkipButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AnalyticsHelper.logEvent("Permissions.DisableLockScreenCleanupSkip");

                binding.lockScreenCleanupCard.setVisibility(View.GONE);
            }
        });

        binding.closeButton.setText(getString(appLaunch ? R.string.CONTINUEx : R.string.Close));
        binding.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (appLaunch) {
                    Intent s = new Intent(PermissionsActivity.this, MainActivity.class);
                    s.putExtra("appLaunch", true);
                    // CLEAR_TOP reuses an existing MainActivity in the task instead of stacking a
                    // new one; this activity finishes either way.
                    s.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    startActivity(s);
                }

                finish();
            }
        });
    }

}
