package org.zalvilix.muzutozvednout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.zalvilix.muzutozvednout.activities.AcceptCallActivity;
import org.zalvilix.muzutozvednout.activities.dialer.DialerActivity;
import org.zalvilix.muzutozvednout.activities.permissions.PermissionsActivity;
import org.zalvilix.muzutozvednout.activities.promo.PromoActivity;
import org.zalvilix.muzutozvednout.activities.splash.SplashScreenActivity;
import org.zalvilix.muzutozvednout.activities.update11.Update11Activity;
import org.zalvilix.muzutozvednout.receivers.AlertsBroadcastReceiver;
import org.zalvilix.muzutozvednout.receivers.InstallReferrerReceiver;
import org.zalvilix.muzutozvednout.utils.blocking.CallStateTracker;
import org.zalvilix.shouldianswerpersonal.R;

/**
 * Exercises the entry points that other apps and the system reach: bound services, activities
 * started by intents, and broadcast receivers.
 */
public class HandlersTest extends AppTestBase {
    Application application;
    AppHost host = new AppHost();

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        TestPhone.install("cz");
        TestPhone.grantCallPermissions();
        // Overlay permission is granted so that alert windows can be added; the receiver test
        // counts them.
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Sends a message to a bound service as another app would, and returns the answer. */
    Bundle ask(Class<? extends android.app.Service> service, Bundle data) throws Exception {
        // Each ask builds and binds a fresh service instance, so no state is carried between two
        // asks.
        Messenger messenger = new Messenger(Robolectric.buildService(service).create().get().onBind(new Intent()));
        final List<Message> replies = new ArrayList<>();
        Message message = Message.obtain(null, 1);
        message.setData(data);
        message.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the reply because the looper recycles the original
                // once handleMessage returns.
                replies.add(Message.obtain(msg));
            }
        });
        messenger.send(message);
        // Running the main looper delivers the request and its reply before reading;
        // replies.get(0) throws if the service never answered.
        shadowOf(Looper.getMainLooper()).idle();
        return replies.get(0).getData();
    }

    @Test
    public void migrationServiceHandsOverTheReviews() throws Exception {
        app().localReviews.store(0, "+420605111222", "CZ", 2, 10, "me", "scam", false, false);
        JSONArray reviews = new JSONArray(ask(MigrationService.class, new Bundle()).getString("reviews"));
        assertEquals("+420605111222", reviews.getJSONObject(0).getString("number"));
        assertEquals(10, reviews.getJSONObject(0).getInt("category"));
    }

    @Test
    public void publicServiceTellsTheSmsAppWhomToBlock() throws Exception {
        // Unlike the review in the migration test, this one has true as its eighth argument.
        app().localReviews.store(0, "+420605111222", "CZ", 2, 10, "me", "scam", true, false);
        Bundle sender = new Bundle();
        sender.putString("number", "+420605111222");
        // The answer is 0 until the negative-local SMS check is on and then 2, and the block is
        // logged with uploaded 8. An unknown sender with the unknown-sender check on also gets 2,
        // logged with uploaded 7; get(0) is the latest block.
        assertEquals(0, ask(PublicService.class, sender).getInt("rating"));
        app().sharedPrefs.setCheckIncomingSmsNegativeLocal(true);
        assertEquals(2, ask(PublicService.class, sender).getInt("rating"));
        assertEquals(8, app().blockedCalls.getCalls().get(0).uploaded);

        app().sharedPrefs.setCheckBlockSmsUnknown(true);
        sender.putString("number", "+420608123123");
        assertEquals(2, ask(PublicService.class, sender).getInt("rating"));
        assertEquals(7, app().blockedCalls.getCalls().get(0).uploaded);
    }

    @Test
    public void smsAppFilterIsAskedAndSwitchedOn() {
        PackageInfo sms = new PackageInfo();
        // An installed QKSMS package makes isQksmsInstalled true; the handler below plays its
        // filter service.
        sms.packageName = "com.moez.QKSMS";
        shadowOf(application.getPackageManager()).installPackage(sms);
        final boolean[] filter = {false};
        Messenger qksms = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only message 919 changes the filter, but every message is answered with its
                // current state. So the status check reports false and the check after switching
                // it on reports true.
                if (msg.what == 919)
                    filter[0] = msg.getData().getBoolean("enabled");
                Message reply = Message.obtain(null, msg.what);
                reply.getData().putBoolean("blocking_enabled", filter[0]);
                try {
                    msg.replyTo.send(reply);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        Intent bind = new Intent("com.moez.QKSMS.ShouldIAnswerService").setPackage("com.moez.QKSMS");
        // Binding to this exact intent yields the handler's binder, so the package and action must
        // match what CallStateTracker binds to.
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.moez.QKSMS", "Filter"), qksms.getBinder());

        CallStateTracker tracker = app().smsFilter;
        assertTrue(tracker.isQksmsInstalled());
        final List<Boolean> results = new ArrayList<>();
        CallStateTracker.SmsFilterListener listener = new CallStateTracker.SmsFilterListener() {
            @Override
            public void onResult(boolean isRunning) {
                results.add(isRunning);
            }
        };
        // Idling after each call delivers its reply before the next one, which keeps results in
        // call order.
        tracker.checkStatus(listener);
        shadowOf(Looper.getMainLooper()).idle();
        tracker.applyBlocking(true, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(filter[0]);
        assertEquals(false, results.get(0));
        assertEquals(true, results.get(1));
    }

    @Test
    public void pickAndHangAnswersThenEndsTheCall() throws Exception {
        MyApp app = app();
        app.sharedPrefs.setPickAndHang(true);
        app.sharedPrefs.setCheckBlockNegLocal(true);
        // The eighth argument true, together with the negative-local block setting, makes this
        // number blocked. With pick-and-hang on, ringing starts AcceptCallActivity.
        app.localReviews.store(0, "+420605111222", "CZ", 2, 0, "", "", true, false);
        app.callHelper.onRinging("test", "+420605111222");
        Intent accept = shadowOf(application).getNextStartedActivity();
        assertEquals(AcceptCallActivity.class.getName(), accept.getComponent().getClassName());
        Activity acceptCall = Robolectric.buildActivity(AcceptCallActivity.class, accept).setup().get();
        app.callHelper.onOffhook("test", "+420605111222");
        // idleFor advances the looper clock by 2 s so that delayed posted work runs; a plain
        // idle() would not run it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(acceptCall.isFinishing());
        assertTrue(TestPhone.callEnded);
        assertEquals("+420605111222", app.blockedCalls.getCalls().get(0).number);
    }

    @Test
    public void dialerHandsTheCallToAnotherPhoneApp() {
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "com.example.phone";
        other.activityInfo.name = "com.example.phone.Dial";
        other.activityInfo.applicationInfo = new ApplicationInfo();
        other.activityInfo.applicationInfo.packageName = "com.example.phone";
        // Without an enabled ApplicationInfo the resolve info may be skipped as a target.
        other.activityInfo.applicationInfo.enabled = true;
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:603123456"));
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(dial, other);
        // Only create() runs, so forwarding and finishing must both happen in onCreate.
        Activity dialer = Robolectric.buildActivity(DialerActivity.class, dial).create().get();
        Intent forwarded = shadowOf(application).getNextStartedActivity();
        assertEquals("com.example.phone.Dial", forwarded.getComponent().getClassName());
        assertEquals("tel:603123456", forwarded.getDataString());
        assertTrue(dialer.isFinishing());
    }

    @Test
    public void promoOpensDonationsAndRemembersDontShow() throws Exception {
        PromoActivity promo = host.launch(PromoActivity.class, new Intent());
        host.perform(promo, "click:buttonDonationGold");
        assertEquals("market://details?id=org.zalvilix.muzutozvednoutdonationgold",
                shadowOf(application).getNextStartedActivity().getDataString());
        host.perform(promo, "click:checkBoxDontShowAgain");
        assertFalse(app().sharedPrefs.isPromoEnabled());
    }

    @Test
    public void updatedAppShowsTheUpdateNoticeThenPermissions() throws Exception {
        // Update11Displayed is still unset here and becomes 1 only after Continue is tapped.
        app().sharedPrefs.setWelcomeDisplayed(1);
        host.launch(SplashScreenActivity.class, new Intent());
        assertTrue(host.top() instanceof Update11Activity);
        host.perform(host.top(), "click:butWSContinue");
        host.settle();
        assertTrue(host.top() instanceof PermissionsActivity);
        assertEquals(1, app().sharedPrefs.getUpdate11Displayed());
    }

    @Test
    public void requestedUpdateIsAnnouncedOnce() {
        TimeZone zone = TimeZone.getDefault();
        // The notice shows during the day only; a time zone where it is now about noon.
        int offset = (12 - java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour() + 24) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(java.time.ZoneOffset.ofHours(offset > 12 ? offset - 24 : offset)));
        try {
            // Written before app() so initialization sees the request; apply() updates the
            // in-memory preferences at once.
            PreferenceManager.getDefaultSharedPreferences(application).edit().putInt("RequestAppUpdate", 1).apply();
            app();
            NotificationManager notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification update = shadowOf(notifications).getNotification(78053133);
            assertEquals(application.getString(R.string.application_needs_update), update.extras.getString(Notification.EXTRA_TEXT));
            // The flag is cleared after the notice, so a later start does not announce it again.
            assertFalse(app().sharedPrefs.isRequestAppUpdate());
        } finally {
            // The default time zone is JVM-wide and would leak into later tests.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void installReferrerAndAlertRequestsAreHandled() {
        // A referrer with campaign qksmssettings sets both the campaign and the installedFromQksms
        // flag.
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").setClass(application, InstallReferrerReceiver.class)
                .putExtra("referrer", "utm_source=sms&utm_campaign=qksmssettings");
        application.sendBroadcast(referrer);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("qksmssettings", app().sharedPrefs.getUtmCampaign());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(application).getInt("installedFromQksms", 0));

        application.sendBroadcast(new Intent().setClass(application, AlertsBroadcastReceiver.class).putExtra("phoneNumber", "+420601000001"));
        shadowOf(Looper.getMainLooper()).idle();
        Object wm = org.robolectric.shadow.api.Shadow.extract(application.getSystemService(Context.WINDOW_SERVICE));
        // Exactly one added window means exactly one alert shown for the broadcast number.
        assertEquals(1, ((org.robolectric.shadows.ShadowWindowManagerImpl) wm).getViews().size());
    }
}
