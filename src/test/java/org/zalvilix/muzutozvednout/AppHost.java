package org.zalvilix.muzutozvednout;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.zalvilix.muzutozvednout.activities.splash.SplashScreenActivity;
import org.zalvilix.muzutozvednout.services.MonitoringService;

/**
 * The start command: Robolectric hosts the app as Android would. It creates the Application from
 * the manifest, launches the launcher activity, then plays the system: it runs the loaders and
 * the main looper, creates each activity and service the app starts (bound services are bound for
 * real) and carries out the user's steps from -Dsteps. The phone has the network country -Dcountry
 * (cz), the contacts -Dcontacts=NUMBER=NAME;... and the calls -Dcalls=NUMBER:in|out;... in its call
 * log. The app's servers are the stand-in AppServer, which keeps its data in -Dserver.dir
 * (target/server) from run to run. It prints each screen it reaches, the caller-ID alert and notifications, and writes their
 * pictures to target/screens/. Steps, separated by ";": click:ID, type:ID=TEXT, menu:ID,
 * select:ID=N (spinner), row:ID=N (list row), dialog:positive|negative|neutral, allow (grants the
 * permissions just asked for), tab:N, back; and the phone's: ring:NUMBER (hidden for none), answer,
 * hangup, dial:NUMBER (an outgoing call).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    /**
     * Every activity launched, oldest first. Finished activities stay in this list after they are
     * destroyed.
     */
    final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * Maps each activity started by another to its starter and intent, so a result can be handed
     * back.
     */
    final java.util.Map<Activity, Object[]> starters = new java.util.HashMap<>();
    int screenCount;
    /**
     * When true, every screen reached is printed and drawn to a picture.
     */
    boolean record;
    appserver.AppServer server;

    @Test
    public void start() throws Exception {
        record = true;
        // Makes bindService create and connect the real service instead of only recording the
        // bind.
        System.setProperty("robolectric.bindRealServices", "true");
        // Lets the app draw its caller-ID alert over other apps.
        ShadowSettings.setCanDrawOverlays(true);
        TestPhone.install(System.getProperty("country", "cz"));
        server = new appserver.AppServer(new File(System.getProperty("server.dir", "target/server")), new File("src/main/res/raw"), 0);
        // Stored before the launch below, so the address is in place when the app starts.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_address", server.address()).apply();
        System.out.println("== app server at " + server.address() + ", keeping its data in " + System.getProperty("server.dir", "target/server"));
        // Splitting on both ";" and "=" gives a flat list. "111=Home;222=Work" becomes 111, Home,
        // 222, Work.
        TestContacts.install(System.getProperty("contacts", "").split("[;=]"));
        TestCallLog.install();
        // An empty -Dcalls splits into one empty string, which the isEmpty test skips.
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] numberType = call.split(":");
            // Type 2 is outgoing and 1 is incoming; any word but "out" counts as incoming. Each
            // call is dated one minute ago.
            if (!call.isEmpty())
                TestCallLog.add(numberType[0], numberType.length > 1 && numberType[1].equals("out") ? 2 : 1,
                        System.currentTimeMillis() - 60000, 30, "");
        }
        launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.isEmpty()) {
                System.out.println("== step " + step);
                // Each step acts on the newest activity still alive at that moment.
                perform(top(), step.trim());
                settle();
            }
        }
        server.stop();
    }

    public <T extends Activity> T launch(Class<T> cls, Intent intent) throws Exception {
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        // Making the activity visible attaches its window, so its views get a size for the
        // pictures.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup().visible();
        activities.add(controller);
        settle();
        return controller.get();
    }

    public Activity top() {
        // Searches newest first.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed())
                return activity;
        }
        return null;
    }

    /**
     * Runs the app until it is idle: the looper, finished loaders, started activities and services.
     */
    public void settle() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // A settle lasts at most 20 s, even if the app never goes quiet.
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = false;
            Intent service;
            // Services are started before activities in each round.
            while ((service = shadowOf(application).getNextStartedService()) != null) {
                startService(service);
                busy = true;
            }
            Intent next;
            while ((next = shadowOf(application).getNextStartedActivity()) != null) {
                // Intents for other packages, or intents with no component, are only printed.
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(application.getPackageName())) {
                    // Records the current screen before the new activity covers it.
                    if (record)
                        show(top() != null ? top() : activities.get(activities.size() - 1).get());
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    Activity starter = top();
                    activities.add(Robolectric.buildActivity(cls, next).setup().visible());
                    // The starter is whatever was on top at this point, and may be null.
                    starters.put(activities.get(activities.size() - 1).get(), new Object[]{starter, next});
                    busy = true;
                } else {
                    System.out.println("-> outside the app: " + next);
                }
            }
            for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
                // An activity that called finish is taken through pause, stop and destroy, as the
                // system would do, before its result is handed back.
                if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                    returnResult(controller.get());
                    busy = true;
                }
            }
            // Posted main-looper tasks that are still pending keep the round busy.
            if (!busy && !shadowOf(Looper.getMainLooper()).isIdle())
                busy = true;
            if (!busy && appThreadRuns())
                busy = true;
            // Loaders work on background threads: the app is idle once nothing has come for a while
            // (and the splash has gone on).
            boolean splash = activities.get(activities.size() - 1).get() instanceof SplashScreenActivity
                    && !activities.get(activities.size() - 1).get().isFinishing();
            // Five quiet rounds 50 ms apart, about 250 ms, end the settle. While the splash is
            // still showing, the count stays at 0.
            quiet = busy || splash ? 0 : quiet + 1;
            if (quiet >= 5)
                break;
            Thread.sleep(50);
        }
        Activity top = top();
        if (record && top != null)
            show(top);
    }

    /**
     * Whether the app's own code runs on a thread of its own (a request, a loader).
     */
    boolean appThreadRuns() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            // This thread runs AppHost, which is itself in the org.zalvilix package, so it would
            // always match.
            if (thread.getKey() == Thread.currentThread())
                continue;
            // A thread merely blocked inside app code also counts as running.
            for (StackTraceElement frame : thread.getValue())
                if (frame.getClassName().startsWith("org.zalvilix."))
                    return true;
        }
        return false;
    }

    /**
     * Settles until the app's background work has brought the expected result.
     */
    public void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Checked between settles. One settle may take up to 20 s, so the wait can run past 10 s.
        // Timing out is not an error; the caller checks the result.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end)
            settle();
    }

    /**
     * Hands a finished activity's result to the activity that started it for one.
     */
    void returnResult(Activity finished) {
        Object[] starter = starters.remove(finished);
        // starter[0] is null when no activity was alive when this one started.
        if (starter == null || starter[0] == null)
            return;
        try {
            shadowOf((Activity) starter[0]).receiveResult((Intent) starter[1], shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        } catch (NullPointerException e) {
            // A finish with no matching request for a result hands nothing back. Any other
            // NullPointerException is rethrown.
            if (!String.valueOf(e.getMessage()).startsWith("No intent matches"))
                throw e;
        }
    }

    void startService(Intent intent) throws Exception {
        MyApp app = MyApp.getInstance(RuntimeEnvironment.getApplication());
        String name = intent.getComponent().getClassName();
        // A service that is bound already gets the start in its running instance.
        if (name.equals(MonitoringService.class.getName()) && app.getMonitoringService() != null) {
            // Start id 1 with no flags, the same as a fresh start.
            app.getMonitoringService().onStartCommand(intent, 0, 1);
            return;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
        // Every other start builds a new instance of the service.
        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
    }

    public void perform(Activity activity, String step) {
        // The limit of 2 keeps any further ":" in the argument, as in "type:note=a:b".
        String[] parts = step.split(":", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "click":
                view(activity, arg).performClick();
                break;
            case "type":
                // The limit of 2 lets the text itself contain "=".
                String[] idText = arg.split("=", 2);
                ((EditText) view(activity, idText[0])).setText(idText[1]);
                break;
            case "menu":
                shadowOf(activity).clickMenuItem(id(activity, arg));
                break;
            case "dialog":
                Dialog dialog = ShadowDialog.getLatestDialog();
                // These are AlertDialog's BUTTON_POSITIVE (-1), BUTTON_NEGATIVE (-2) and
                // BUTTON_NEUTRAL (-3). Any other word means neutral.
                int which = arg.equals("positive") ? -1 : arg.equals("negative") ? -2 : -3;
                View button = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(which)
                        : ((android.support.v7.app.AlertDialog) dialog).getButton(which);
                button.performClick();
                break;
            case "allow":
                String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
                // Resuming runs the activity's permission checks again now that the permissions
                // are granted.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
                // the permission dialog closes and the activity resumes
                for (ActivityController<? extends Activity> controller : activities)
                    if (controller.get() == activity)
                        controller.pause().resume();
                break;
            case "select":
                String[] idPosition = arg.split("=", 2);
                ((android.widget.AdapterView<?>) view(activity, idPosition[0])).setSelection(Integer.parseInt(idPosition[1]));
                break;
            case "row":
                String[] idRow = arg.split("=", 2);
                View list = view(activity, idRow[0]);
                int row = Integer.parseInt(idRow[1]);
                // getChildAt counts only rows currently laid out, so N is the Nth row on screen.
                if (list instanceof android.widget.ListView)
                    ((android.widget.ListView) list).performItemClick(((android.widget.ListView) list).getChildAt(row), row, row);
                else
                    ((ViewGroup) list).getChildAt(row).performClick();
                break;
            case "tab":
                // the pager would slide to the tab over the next frames, and the host draws none
                ((android.support.v4.view.ViewPager) view(activity, "pager")).setCurrentItem(Integer.parseInt(arg), false);
                break;
            case "ring":
                sleep(1100); // calls are seconds apart
                // For "hidden", no incoming number is sent and the call log gets "".
                phoneState(TelephonyManager.EXTRA_STATE_RINGING, arg.equals("hidden") ? null : arg);
                addToCallLog(arg.equals("hidden") ? "" : arg, android.provider.CallLog.Calls.INCOMING_TYPE);
                break;
            case "answer":
                phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
                break;
            case "hangup":
                phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
                break;
            case "dial":
                Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, arg);
                RuntimeEnvironment.getApplication().sendOrderedBroadcast(call, null, new android.content.BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // The result data starts as the dialled number. A receiver may change it,
                        // or set it to null to cancel the call.
                        System.out.println(getResultData() == null ? "-> call to " + arg + " cancelled" : "-> calling " + getResultData());
                        if (getResultData() != null)
                            addToCallLog(arg, android.provider.CallLog.Calls.OUTGOING_TYPE);
                    }
                }, null, 0, arg, null);
                break;
            case "back":
                activity.onBackPressed();
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
        // Moves the main looper's clock forward 1 s, so tasks posted for that second also run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /**
     * The phone's state broadcast; a call the app ended makes the phone idle again.
     */
    static void phoneState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
        if (number != null)
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // The flag is cleared before the idle broadcast below, so this recursion goes only one
        // level deep.
        if (TestPhone.callEnded) {
            TestPhone.callEnded = false;
            System.out.println("-> the call was ended");
            phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        }
    }

    static void addToCallLog(String number, int type) {
        TestCallLog.add(number, type, System.currentTimeMillis(), 0, "");
        // Lets observers of the call log see the new entry.
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(android.provider.CallLog.Calls.CONTENT_URI, null);
    }

    static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", "org.zalvilix.muzutozvednout");
    }

    static View view(Activity activity, String name) {
        View view = activity.getWindow().getDecorView().findViewById(id(activity, name));
        if (view == null)
            throw new IllegalArgumentException("no view " + name + " on " + activity.getLocalClassName());
        return view;
    }

    /**
     * Prints the activity and the texts a user sees, and writes its picture.
     */
    public void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.append("\n   [dialog]");
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println("== screen " + activity.getLocalClassName() + texts);
        // Sets of toasts and notifications already printed keep each one from printing again on
        // later screens.
        if (org.robolectric.shadows.ShadowToast.getLatestToast() != null && toasts.add(org.robolectric.shadows.ShadowToast.getLatestToast()))
            System.out.println("== toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        picture(root, activity.getClass().getSimpleName());
        android.app.NotificationManager notifications = (android.app.NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (android.app.Notification n : shadowOf(notifications).getAllNotifications()) {
            if (shown.add(n))
                System.out.println("== notification " + n.extras.get(android.app.Notification.EXTRA_TITLE) + " | " + n.extras.get(android.app.Notification.EXTRA_TEXT));
        }
        Object wm = org.robolectric.shadow.api.Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View overlay : ((org.robolectric.shadows.ShadowWindowManagerImpl) wm).getViews()) {
            // Windows other than activity decor views, such as the caller-ID alert.
            if (!overlay.getClass().getName().endsWith("DecorView") && overlay.isShown()) {
                StringBuilder alert = new StringBuilder();
                collectTexts(overlay, alert);
                System.out.println("== alert over the screen" + alert);
                picture(overlay, "alert");
            }
        }
    }

    final java.util.Set<android.app.Notification> shown = new java.util.HashSet<>();
    final java.util.Set<android.widget.Toast> toasts = new java.util.HashSet<>();

    void picture(View root, String name) throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        // Kept at least 1 × 1, because a bitmap of zero width or height cannot be created.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Files are numbered in the order they are written, as in "03-MainActivity.png".
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++screenCount, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void collectTexts(View view, StringBuilder out) {
        // Skips hidden or off-screen views together with everything inside them.
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect()))
            return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0)
                out.append("\n   ").append(text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                collectTexts(group.getChildAt(i), out);
        }
    }
}
