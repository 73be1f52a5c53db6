package org.zalvilix.muzutozvednout.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telecom.Call;
import android.telecom.CallScreeningService;
import android.telecom.Connection;
import android.telecom.ParcelableCall;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCallScreeningService;
import org.robolectric.shadows.ShadowSettings;
import org.zalvilix.muzutozvednout.AppTestBase;
import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.TestContacts;
import org.zalvilix.muzutozvednout.TestPhone;
import org.zalvilix.muzutozvednout.alert.RingingCallNotification;
import org.zalvilix.muzutozvednout.data.BlockedCalls;
import org.zalvilix.muzutozvednout.data.ReviewRecord;
import org.zalvilix.muzutozvednout.receivers.PhoneStateReceiver;
import org.zalvilix.muzutozvednout.services.MonitoringService;
import org.zalvilix.muzutozvednout.services.MyCallScreeningService;
import org.zalvilix.shouldianswerpersonal.R;

/**
 * Drives whole call paths end to end (phone-state broadcasts, the screening service, outgoing-call
 * broadcasts and boot) and checks blocking, alerts, notifications and the stored logs.
 */
public class CallPathsTest extends AppTestBase {
    Application application;
    MyApp app;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        TestPhone.install("cz");
        TestPhone.grantCallPermissions();
        TestContacts.install("+420777000111", "Alice");
        // Alert overlays need this permission; alertTimersStopWhenTheLineGoesIdle turns it off so
        // that no alert shows.
        ShadowSettings.setCanDrawOverlays(true);
        app = app();
        // The user's own negative review (rating 2) of +420605111222, which the blocking tests
        // below rely on; blocking on it stays off until a test turns it on.
        app.localReviews.store(0, "+420605111222", "CZ", 2, 10, "me", "scam", true, false);
    }

    void phoneState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
        // Leaving the extra out models a hidden number, as in hiddenNumberIsBlockedOnlyWhenChosen.
        if (number != null)
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        application.sendBroadcast(intent);
        // Runs main-looper work posted up to two seconds ahead, so delayed handling of the state
        // change is done before the test asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    List<Notification> notifications() {
        return shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    List<View> overlays() {
        // Every view added through the window manager; in these tests these are the alert
        // overlays.
        return ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(application.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void ringingNegativeNumberIsBlockedAndLogged() {
        app.sharedPrefs.setCheckBlockNegLocal(true);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+420605111222");
        assertTrue(TestPhone.callEnded);
        ReviewRecord blocked = app.blockedCalls.getCalls().get(0);
        assertEquals("+420605111222", blocked.number);
        // 8 is the block reason NumberChecker gives for the user's own negative rating.
        assertEquals(8, blocked.uploaded);
        assertEquals(1, app.sharedPrefs.getStatsBlockedTotal());
        assertEquals("+420605111222", app.checkedCalls.getData().get(0).number);
        assertEquals(1, app.sharedPrefs.getStatsCheckedTotal());
        Notification shown = notifications().get(0);
        // A blocked call's notification has the bare number as its title, without the " - rating"
        // suffix of a ringing one.
        assertEquals("+420605111222", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Blocked call from negatively rated number +420605111222", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void blockedCallsAreReadPageByPage() {
        for (int i = 0; i < 31; i++)
            app.blockedCalls.insertCall("+4206051" + (10000 + i), "", 1, 2, 8);
        BlockedCalls.BlockedCallIterator calls = (BlockedCalls.BlockedCallIterator) app.blockedCalls.iterator();
        int read = 0;
        // The cap of 100 ends the loop if the iterator never returns null, so the count fails
        // instead of the test hanging.
        while (read < 100 && calls.nextCall() != null)
            read++;
        assertEquals(31, read);
    }

    @Test
    public void ringingPositiveNumberShowsAlertAndNotificationThenTheDetail() {
        // +420601000001 is rated positive in the community data, so it rings through with an
        // alert.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+420601000001");
        assertFalse(TestPhone.callEnded);
        View alert = overlays().get(0);
        assertEquals("+420601000001", ((TextView) alert.findViewById(R.id.tvPhoneNumber)).getText().toString());
        assertEquals("Positive: ", ((TextView) alert.findViewById(R.id.tvRating)).getText().toString());
        assertEquals("Finance service", ((TextView) alert.findViewById(R.id.tvRatingCategory)).getText().toString());
        assertEquals("+420601000001 - Positive", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, app.checkedCalls.getData().get(0).rating);

        // The idle state carries no number; the detail opens for the last ringing number.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertTrue(overlays().isEmpty());
        Intent detail = shadowOf(application).getNextStartedActivity();
        assertEquals("org.zalvilix.muzutozvednout.activities.number_detail.NumberDetailActivity", detail.getComponent().getClassName());
        assertEquals("+420601000001", detail.getStringExtra("number"));
        assertEquals("onidle", detail.getStringExtra("caller"));
    }

    @Test
    public void eachRingingNotificationOpensItsOwnNumber() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+420601000001");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        RingingCallNotification.lastShownTime = 0; // the next call rings seconds later
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+420603000003");
        int ringing = 0;
        for (Notification shown : notifications()) {
            String title = shown.extras.getString(Notification.EXTRA_TITLE);
            // Skips notifications that are not ringing ones, such as a blocked-call notice.
            if (!title.contains(" - "))
                continue;
            Intent[] opens = shadowOf(shown.contentIntent).getSavedIntents();
            // The title starts with the number up to the first space; the last saved intent is the
            // one that opens on top.
            assertEquals(title.substring(0, title.indexOf(' ')), opens[opens.length - 1].getStringExtra("number"));
            ringing++;
        }
        assertEquals(2, ringing);
    }

    java.util.Set<Thread> alertTimers() {
        java.util.Set<Thread> timers = new java.util.HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().equals("mtzAlertTimer"))
                timers.add(thread);
        return timers;
    }

    @Test
    public void alertTimersStopWhenTheLineGoesIdle() throws Exception {
        // without the overlay permission no alert shows, and nothing dismisses the timers
        ShadowSettings.setCanDrawOverlays(false);
        TelephonyManager phone = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        // Timers left by earlier tests in the same process are excluded, so only the two started
        // here count.
        java.util.Set<Thread> before = alertTimers();
        // The call state is set on the shadow directly; no broadcast goes out.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.callHelper.screenNumberAndAlert("+420601000001");
        app.callHelper.screenNumberAndAlert("+420608123123");
        java.util.Set<Thread> timers = alertTimers();
        timers.removeAll(before);
        assertEquals(2, timers.size());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        for (Thread timer : timers) {
            // Waits up to two seconds per timer for it to see the idle line and end.
            timer.join(2000);
            assertFalse(timer.isAlive());
        }
    }

    CallScreeningService.CallResponse screen(Uri handle, Bundle extras) {
        MyCallScreeningService service = Robolectric.buildService(MyCallScreeningService.class).create().get();
        service.onScreenCall(Call.Details.createFromParcelableCall(new ParcelableCall.ParcelableCallBuilder()
                .setId("1").setCannedSmsResponses(java.util.Collections.<String>emptyList())
                .setChildCallIds(java.util.Collections.<String>emptyList()).setConferenceableCallIds(java.util.Collections.<String>emptyList())
                .setHandle(handle).setExtras(extras).setIntentExtras(new Bundle()).createParcelableCall()));
        // Lets a response posted to the main looper arrive before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // get() throws if the service never responded to the call.
        return ((ShadowCallScreeningService) Shadow.extract(service)).getLastRespondToCallInput().get().getCallResponse();
    }

    @Test
    public void screeningRejectsNumbersToBlockAndAnswersEveryCall() {
        app.sharedPrefs.setCheckBlockNegLocal(true);
        CallScreeningService.CallResponse blocked = screen(Uri.parse("tel:+420605111222"), new Bundle());
        assertTrue(blocked.getDisallowCall());
        assertEquals("+420605111222", app.blockedCalls.getCalls().get(0).number);
        assertTrue(overlays().isEmpty());
        app.callHelper.onIdle("test", "+420605111222");

        Bundle child = new Bundle();
        child.putString(Connection.EXTRA_CHILD_ADDRESS, "+420605111222");
        // With no handle, the number comes from the child-address extra, and it is blocked the
        // same way.
        assertTrue(screen(null, child).getDisallowCall());

        CallScreeningService.CallResponse allowed = screen(Uri.parse("tel:+420601000001"), new Bundle());
        assertFalse(allowed.getDisallowCall());
        // An allowed call still gets an alert overlay.
        assertEquals(1, overlays().size());

        app.sharedPrefs.setMonitorCalls(false);
        // With monitoring off, even the number to block is allowed.
        assertFalse(screen(Uri.parse("tel:+420605111222"), new Bundle()).getDisallowCall());
    }

    @Test
    public void outgoingCallToNumberToBlockIsCancelled() {
        app.sharedPrefs.setCheckBlockOutNegLocal(true);
        final String[] placed = new String[1];
        BroadcastReceiver result = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                placed[0] = getResultData();
            }
        };
        Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "+420605111222");
        // An ordered broadcast whose initial result data is the number; the final receiver reads
        // what the app's receivers leave.
        application.sendOrderedBroadcast(call, null, result, null, 0, "+420605111222", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Null result data means the outgoing call was cancelled.
        assertNull(placed[0]);
        // 2 is the negative rating of the stored review.
        assertEquals(2, app.blockedCalls.getCalls().get(0).rating);

        // The same intent is reused with the new number, and the initial data changes with it.
        application.sendOrderedBroadcast(call.putExtra(Intent.EXTRA_PHONE_NUMBER, "+420601000001"), null, result, null, 0, "+420601000001", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("+420601000001", placed[0]);
    }

    @Test
    public void bootStartsMonitoringInTheForeground() {
        // With the manifest receiver not used, boot starts MonitoringService, which registers the
        // receiver at runtime.
        app.sharedPrefs.setUsePhoneStateReceiver(false);
        application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(MonitoringService.class.getName(), started.getComponent().getClassName());
        MonitoringService service = Robolectric.buildService(MonitoringService.class, started).create().startCommand(0, 1).get();
        assertEquals(application.getString(R.string.Monitoring_is_active),
                shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TEXT));
        // a settings change applies the monitoring again, and the runtime receiver stays registered once
        service.updateCallMonitoring();
        int runtimeReceivers = 0;
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(application).getRegisteredReceivers())
            if (wrapper.broadcastReceiver == service.phoneStateReceiver)
                runtimeReceivers++;
        assertEquals(1, runtimeReceivers);
        // The manifest PhoneStateReceiver ends up disabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, application.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(application, PhoneStateReceiver.class)));
    }

    @Test
    public void hiddenNumberIsBlockedOnlyWhenChosen() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, null);
        // Hidden numbers ring through by default.
        assertFalse(TestPhone.callEnded);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);

        app.sharedPrefs.setCheckBlockHidden(true);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, null);
        assertTrue(TestPhone.callEnded);
        // 5 is what is stored for a blocked hidden number.
        assertEquals(5, app.blockedCalls.getCalls().get(0).uploaded);
    }
}
