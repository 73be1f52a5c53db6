package org.zalvilix.muzutozvednout.utils.blocking;

import android.content.Context;
import android.content.pm.PackageManager;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.utils.support.Logger;

public class CallStateTracker {

    MyApp app;

    /**
     * Constructor
     */

    public CallStateTracker(MyApp app) {
        this.app = app;
    }

    /**
     * Check if QKSMS application is installed - if not, do not check its status
     * @return is installed?
     */

    public boolean isQksmsInstalled() {

        try {
            // Used only as a presence check: a missing package throws NameNotFoundException.
            app.getContext().getPackageManager().getPackageInfo("com.moez.QKSMS", PackageManager.GET_ACTIVITIES);
            return true;
        }
        catch (PackageManager.NameNotFoundException exception) {
            return false;
        }
    }

    /**
     * Check if blocking is ON, calls callback with result
     * @param listener Call back for the result
     */

    public void checkStatus(final SmsFilterListener listener) {

        // Each call makes its own client and binding, so concurrent checks do not share state.
        final Context context = app.getContext();

        // Must be called on a thread with a Looper, because the client's reply Handler is created
        // here.
        final BlockingServiceClient client = new BlockingServiceClient();
        client.setListener(new BlockingServiceClient.ServiceListener() {
            @Override
            public void onBlockingChanged(boolean enabled) {
                // The listener is called only when the service replies; if it never connects or
                // never answers, onResult is not called.
                listener.onResult(enabled);
            }

            @Override
            public void onConnected() {
                try {
                    client.requestStatus();
                }
                catch (Exception exception) {
                    Logger.logException(exception);
                }

                // request status will call onBlockingChanged after request for the status is answered
                client.unbind(context);
            }

            @Override
            public void onDisconnected() {

            }
        });

        client.bind(context);
    }

    /**
     * Call the blocking service of the foreign application to apply commanded SMS filter
     * @param enabled Enable (true) or disable (false) the SMS filter?
     * @param listener Callback when SMS filter enabld/disabled
     */

    public void applyBlocking(final boolean enabled, final SmsFilterListener listener) {

        final Context context = app.getContext();

        // A new client per call, as in checkStatus; the result arrives only through the service
        // reply.
        final BlockingServiceClient client = new BlockingServiceClient();
        client.setListener(new BlockingServiceClient.ServiceListener() {
            @Override
            public void onBlockingChanged(boolean enabled) {
                listener.onResult(enabled);
            }

            @Override
            public void onConnected() {

                try {
                    client.setBlocking(enabled);
                }
                catch (Exception exception) {
                    Logger.logException(exception);
                }

                client.unbind(context);
            }

            @Override
            public void onDisconnected() {

            }
        });

        client.bind(context);
    }


    /**
     * SMSFilter status supplier
     */

    public interface SmsFilterListener {
        void onResult(boolean isRunning);
    }

}
