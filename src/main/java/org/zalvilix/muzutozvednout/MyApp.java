package org.zalvilix.muzutozvednout;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.IBinder;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.zalvilix.muzutozvednout.alert.BlockedCallNotification;
import org.zalvilix.muzutozvednout.alert.CallHelperAlert;
import org.zalvilix.muzutozvednout.alert.ConfigLoader;
import org.zalvilix.muzutozvednout.alert.RingingCallNotification;
import org.zalvilix.muzutozvednout.data.BlockedCalls;
import org.zalvilix.muzutozvednout.data.Categories;
import org.zalvilix.muzutozvednout.data.CheckedCalls;
import org.zalvilix.muzutozvednout.data.ContactsReader;
import org.zalvilix.muzutozvednout.data.CountryRegistry;
import org.zalvilix.muzutozvednout.data.LocalReviews;
import org.zalvilix.muzutozvednout.data.Ratings;
import org.zalvilix.muzutozvednout.data.SettingsStore;
import org.zalvilix.muzutozvednout.services.MonitoringService;
import org.zalvilix.muzutozvednout.services.TasksService;
import org.zalvilix.muzutozvednout.utils.CachedDownloader;
import org.zalvilix.muzutozvednout.utils.CallHelper;
import org.zalvilix.muzutozvednout.utils.DatabaseHelper;
import org.zalvilix.muzutozvednout.utils.NotificationChannelHelper;
import org.zalvilix.muzutozvednout.utils.NumberChecker;
import org.zalvilix.muzutozvednout.utils.NumberHelper;
import org.zalvilix.muzutozvednout.utils.StringUtils;
import org.zalvilix.muzutozvednout.utils.blocking.CallStateTracker;
import org.zalvilix.muzutozvednout.utils.support.Logger;
import org.zalvilix.shouldianswerpersonal.R;

public class MyApp {

    public boolean licensed;
    public ContactsReader contacts;
    public Ratings ratings;
    public String uniqueUserId = "";
    public Date installDate;
    public String versionName;
    public int versionCode = 0;
    public boolean monitoringEnabled = true;
    public CheckedCalls checkedCalls;
    public Categories categories;
    public boolean skipServiceStart = false;
    public LocalReviews localReviews;
    public CallHelper callHelper;
    public String initTime;
    public NumberHelper numberHelper;
    public BlockedCalls blockedCalls;
    private MonitoringService monitoringService;
    public CachedDownloader downloader;
    public int apiLevel;
    private boolean initialized;
    protected static MyApp instance;
    public SQLiteDatabase database;
    public SettingsStore sharedPrefs;
    public CountryRegistry.CountryInfo activeCountry;
    public String cachedCountry;
    public android.support.v4.util.ArrayMap<String, CountryRegistry.CountryInfo> countryUrls;
    public CallStateTracker smsFilter;
    private Context appContext;
    public NumberChecker numberChecker;
    public boolean networkReady;
    public MyAppBootstrap bootstrap;

    /**
     * Holds the application context rather than the caller's, so the singleton never keeps an
     * activity alive.
     */
    protected MyApp(Context applicationContext) {
        this.appContext = applicationContext.getApplicationContext();
        this.sharedPrefs = new SettingsStore(this.appContext);
    }

    public BlockedCallNotification createBlockedCallNotification() {
        return new BlockedCallNotification();
    }

    public RingingCallNotification createRingingCallNotification() {
        return new RingingCallNotification();
    }

    public CallHelperAlert createCallHelperAlert() {
        return new CallHelperAlert(this);
    }

    /**
     * Stays null until the bind from init() connects and again after a disconnect; callers must
     * handle null.
     */
    public MonitoringService getMonitoringService() {
        if (monitoringService == null)
            Logger.error("MyApp.getMonitoringService service not binded!");

        return this.monitoringService;
    }

    /**
     * Every call after the first ignores its context argument and returns the existing instance.
     */
    public static MyApp getInstance(Context cx) {
        if (instance == null) {
            synchronized (MyApp.class) {
                if (instance == null) {
                    instance = new MyApp(cx);
                }
            }
        }
        return instance;
    }

    /**
     * Safe to call repeatedly, because init() returns early once it has run.
     */
    public static MyApp initialize(Context cx) {
        // get singleton instance
        MyApp.getInstance(cx);

        // initialize everything
        MyApp.instance.init();

        return MyApp.instance;
    }

    public String getAdvertisingId() {
        try {
            return com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(this.appContext).getId();
        } catch (Exception ex) {
            Logger.logException(ex);
            return "";
        }
    }

    /**
     * Order of sources: cached value in memory, then the telephony manager, then the stored
     * operator cache, then the device locale. Any non-blank result is written back to the stored
     * cache.
     */
    public String getOperatorCountry() {
        String country = "";
        String countryNetwork = "";
        String countrySim = "";
        String countryPhone = "";

        // Nothing in the shown code assigns this field, so the lookup below runs on every call.
        if (this.cachedCountry != null)
            return this.cachedCountry;

        try {
            TelephonyManager tm = (TelephonyManager)this.appContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                countryNetwork = tm.getNetworkCountryIso();
                if (countryNetwork != null)
                    countryNetwork = countryNetwork.toUpperCase();
                else
                    countryNetwork = "";
                if (countryNetwork.length() > 0)
                    country = countryNetwork;
                else
                    country = "";
                if (StringUtils.isBlank(country)) {
                    country = tm.getSimCountryIso();
                    if (country != null)
                        country = country.toUpperCase();
                    else
                        country = "";
                    countrySim = country;
                }
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }

        // An empty result here covers no telephony manager, an exception, and blank ISO values
        // alike.
        if (country.isEmpty()) {
            country = this.sharedPrefs.getCountryOperatorCache();
            if (StringUtils.isBlank(country)) {
                if (this.appContext.getResources().getConfiguration().locale != null)
                    countryPhone = this.appContext.getResources().getConfiguration().locale.getCountry();
                Logger.info("MyApp.getOperatorCountry result is blank, use phone settings");
                country = countryPhone;
            } else
                Logger.info("MyApp.getOperatorCountry use cache");
        }

        if (!StringUtils.isBlank(country))
            this.sharedPrefs.setCountryOperatorCache(country);

        Logger.setCustomKey("countryOperator", country);

        Logger.info("MyApp.getOperatorCountry final=" + country + " network=" + countryNetwork + " sim=" + countrySim + " phone=" + countryPhone);

        return country;
    }

    /**
     * Requires countryUrls to be filled, which init() does just before calling this.
     */
    public void initCountry() {
        CountryRegistry.CountryInfo wwInfo = new CountryRegistry.CountryInfo();
        wwInfo.code = "WW";

        wwInfo.webUrl = "https://www.callcheck.example";
        // The WW entry is rebuilt and replaced on each call, so a previous URL override does not
        // carry over.
        this.countryUrls.put(wwInfo.code, wwInfo);

        String countryCode = getOperatorCountry();

        CountryRegistry.CountryInfo info = this.countryUrls.get(countryCode);

        // worldwide entry takes the url of the operator's country
        if (info != null) {
            Logger.info("MyApp.Init Set worldwide url to =" + info.webUrl);
            wwInfo.webUrl = info.webUrl;
        }

        // Falls back to WW when the operator country is blank or has no entry in the registry.
        String countryActive = "WW";
        if (this.countryUrls.containsKey(countryCode))
            countryActive = countryCode;

        Logger.info("MyApp.initCountry countryActive=" + countryActive);

        this.activeCountry = this.countryUrls.get(countryActive);

        Logger.setCustomKey("countryActive", countryActive);
    }

    /**
     * Synchronized together with the early flag, so concurrent or repeated callers run the body
     * once. The flag is set before the work, so a failure partway through is not retried.
     */
    synchronized private void init() {
        if (this.initialized)
            return;

        this.initialized = true;

        this.initTime = DatabaseHelper.formatDate(new Date());
        this.apiLevel = android.os.Build.VERSION.SDK_INT;

        // write to device log
        Logger.info("MyApp.Init time=" + this.initTime);
        Logger.info("MyApp.Init apiVer=" + String.valueOf(this.apiLevel));
        Logger.info("MyApp.Init build_model=" + android.os.Build.MODEL);
        Logger.info("MyApp.Init build_manufacturer=" + android.os.Build.MANUFACTURER);

        // A database that cannot be opened after the repair attempt leaves database null; later
        // users must cope with that.
        DatabaseHelper dbHelper = new DatabaseHelper(this.appContext);
        try {
            this.database = dbHelper.getWritableDatabase();
        } catch (Exception ex) {
            Logger.logExceptionSilently(ex);

            // try fix database problem
            dbHelper.deleteDatabase();

            // try to open database again
            try {
                this.database = dbHelper.getWritableDatabase();
            } catch (Exception ex2) {
                Logger.error("Unfixed database corruption!");
                Logger.logException(ex2);
            }
        }

        this.downloader = new CachedDownloader(this);

        this.numberHelper = new NumberHelper(this);

        this.categories = new Categories(this.getContext());

        this.blockedCalls = new BlockedCalls(this);

        this.checkedCalls = new CheckedCalls(this);

        // ratings storage
        this.localReviews = new LocalReviews(this);

        // get country urls
        this.countryUrls = CountryRegistry.getCountries();

        this.ratings = new Ratings(this);

        this.contacts = new ContactsReader(this, this.appContext);

        this.smsFilter = new CallStateTracker(this);

        this.numberChecker = new NumberChecker(this);

        try {
            String memClass = Integer.toString(((ActivityManager)this.appContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass());
            Logger.info("MyApp.Init memory class: " + memClass);
        } catch (Exception ex) {
            Logger.logException(ex);
        }

        // show some simple stats
        Logger.info("Local Ratings: " + this.localReviews.summarize());

        // init country url
        initCountry();

        // generate user id
        uniqueUserId = sharedPrefs.getUniqueUserId();

        // The id is made once and then reused from settings on later starts.
        if (uniqueUserId.length() == 0) {
            try {
                UUID uuid = UUID.randomUUID();
                // 16 bytes encode to 22 Base64 characters plus "==" padding. URL_SAFE without
                // NO_WRAP also adds a trailing newline, so 25 characters come back and dropping
                // the last 3 leaves the 22 data characters.
                uniqueUserId = Base64.encodeToString(
                        ByteBuffer.allocate(16)
                            .putLong(0, uuid.getLeastSignificantBits())
                            .putLong(8, uuid.getMostSignificantBits())
                            .array(),
                        Base64.URL_SAFE);
                uniqueUserId = uniqueUserId.substring(0, uniqueUserId.length()-3);

                sharedPrefs.setUniqueUserId(uniqueUserId);
            } catch (Exception ex) {
                Logger.logException(ex);
            }
        }

        Logger.setUserId(uniqueUserId);
        Logger.setCustomKey("uniqueUserId", uniqueUserId);

        // initial settings
        Logger.info("MyApp.Init initialSettings " + this.sharedPrefs.buildReport(this.getContext(),true));

        SimpleDateFormat isoDate = new SimpleDateFormat("yyyy-MM-dd");

        // The install time is set only on the first run and is never overwritten here.
        if (this.sharedPrefs.getInstallTime() == 0) {
            Logger.info("MyApp.Init setInstallTime");
            this.sharedPrefs.resetInstallTime();
        }

        String defDate = this.sharedPrefs.getInstallDate();
        if (defDate.length() == 0) {
            defDate = isoDate.format(java.util.Calendar.getInstance().getTime());
            try {
                this.sharedPrefs.setInstallDate(defDate);
            } catch (Exception ex) {
                Logger.logException(ex);
            }
        }

        // If the stored date cannot be parsed, the install date falls back to now, which restarts
        // the install-age count.
        this.installDate = new java.util.Date();
        try {
            this.installDate = isoDate.parse(defDate);
        } catch (ParseException ex) {
            Logger.logException(ex);
        }

        PackageManager pm = this.appContext.getPackageManager();
        if (pm != null) {
            try {
                // get version of application
                this.versionCode = pm.getPackageInfo(this.appContext.getPackageName(), 0).versionCode;
                // Writes only when the value changed, to avoid a preferences write on every start.
                if (this.versionCode != this.sharedPrefs.getLatestAppVersion())
                    this.sharedPrefs.setLatestAppVersion(this.versionCode);

                this.versionName = pm.getPackageInfo(this.appContext.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Logger.logException(e);
            }
        }

        Logger.info("MyApp.Init NotificationsHelper.init");
        NotificationChannelHelper.createNotificationChannels(this);

        Logger.info("MyApp.Init Creating CallHelper");
        try {
            this.callHelper = new CallHelper(this.getContext());
        } catch (Exception ex) {
            Logger.logException(ex);
        }

        Logger.info("MyApp.Init appVersionCode=" + String.valueOf(this.versionCode));

        ConfigLoader.init(this);

        try {
            TasksService.setup(this.getContext());

            // Background tasks run only while this app is not the default dialer, and are
            // cancelled once it is.
            if (!isDefaultDialer()) {
                TasksService.schedule(this.getContext());
            } else {
                TasksService.unschedule(this.getContext());
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }

        Logger.setCustomKey("settings",this.sharedPrefs.buildReport(this.getContext(),false));

        this.initialized = true;

        Logger.info("MyApp.Init startMonitoringService!");
        Intent intent = new Intent(this.appContext, MonitoringService.class);

        // The callback stores the service for getMonitoringService() and clears it on disconnect.
        ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                Logger.info("MyApp.Init onServiceConnected");
                try {
                    MonitoringService.LocalBinder binder = (MonitoringService.LocalBinder) iBinder;
                    monitoringService = binder.getService();

                    monitoringService.updateCallMonitoring();
                } catch (Exception ex) {
                    Logger.logException(ex);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                Logger.info("MyApp.Init onServiceDisconnected");
                monitoringService = null;
            }
        };

        // The service is both bound and started, so it keeps running after this connection is
        // gone. From Android O a background start must use startForegroundService.
        if (!this.skipServiceStart) {
            this.getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                Logger.info("MyApp.Init startForegroundService");
                this.appContext.startForegroundService(intent);
            } else {
                Logger.info("MyApp.Init startService");
                this.appContext.startService(intent);
            }
        }

        Logger.info("MyApp.Init.End");
    }

    public Context getContext() {
        return this.appContext;
    }

    public boolean shouldShowRatePrompt() {
        Date currentDate = Calendar.getInstance().getTime();
        // Whole days by integer division. For example, 3.9 days gives 3, which fails the "more
        // than 3" test, so the prompt needs at least 4 full days.
        long daysInstalled = Math.round(TimeUnit.MILLISECONDS.toSeconds(currentDate.getTime() - this.installDate.getTime()) / (3600 * 24));

        // All three must hold: more than 50 checked calls, the banner not hidden, and more than 3
        // days since install.
        return this.sharedPrefs.getStatsCheckedTotal() > 50 && !this.sharedPrefs.isBannerHidden() && daysInstalled > 3;
    }

    public boolean isLightTheme() {
        // check style
        int theme = 0;

        try {
            // read application theme
            String className = this.getClass().getPackage().getName();
            theme = this.getContext().getPackageManager().getPackageInfo(className, PackageManager.GET_META_DATA).applicationInfo.theme;
        } catch (Exception e) {
            Logger.logException(e);
        }

        return theme == R.style.MyThemeLight;
    }

    /**
     * Always false below Android 7, and also when the telecom lookup throws.
     */
    public boolean isDefaultDialer() {
        // check android version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // only for android 7+
            try {
                String defName = ((TelecomManager) this.getContext().getSystemService(Context.TELECOM_SERVICE)).getDefaultDialerPackage();
                return defName != null && defName.equals(this.getContext().getPackageName());
            } catch (Exception ex) {
                Logger.logException(ex);
            }
        }

        return false;
    }

    public void release() {
    }

    public NotificationManager getNotificationManager() {
        return (NotificationManager) this.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

}
