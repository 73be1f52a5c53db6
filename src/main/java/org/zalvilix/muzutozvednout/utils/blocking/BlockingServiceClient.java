package org.zalvilix.muzutozvednout.utils.blocking;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Client of the foreign QKSMS service which communicates with foreign application using IPC with Messenger
 */

public class BlockingServiceClient {

    /**
     * Set by onServiceConnected and cleared by onServiceDisconnected; unbind only acts while this
     * is true.
     */
    private boolean bound;
    /**
     * A no-argument Handler attaches to the Looper of the thread that builds this client, so that
     * thread must have one and replies run on it.
     */
    private Messenger replyMessenger = new Messenger(new IncomingHandler());
    /**
     * Null until connected and again after a disconnect; both send methods silently skip sending
     * while it is null.
     */
    private Messenger serviceMessenger = null;
    private ServiceListener listener;

    /**
     * Listener of the service to announce result of client request
     */

    public interface ServiceListener {
        public void onBlockingChanged(boolean isRunning);

        public void onConnected();

        public void onDisconnected();
    }

    /**
     * Set client listener
     * @param listener Listener of this client
     */

    public void setListener(ServiceListener listener) {
        this.listener = listener;
    }

    /**
     * Bond to the service
     * @param context Application context
     */

    public void bind(Context context) {

        Intent intent = new Intent("com.moez.QKSMS.ShouldIAnswerService");
        intent.setPackage("com.moez.QKSMS");
        // Binding is asynchronous; serviceMessenger stays null until onServiceConnected runs.
        if (connection != null) {
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Unbond from the service
     * @param context Application context
     */

    public void unbind(Context context) {

        // Unbinds only while connected, so a call before the connection is made or after a
        // disconnect does nothing.
        if (bound && serviceMessenger != null) {
            if (connection != null) {
                context.unbindService(connection);
            }
        }
    }

    /**
     * Send request for status of the foreign service
     * @throws RemoteException Exception when communication over IPC failed
     */

    public void requestStatus() throws RemoteException {

        Message msg = new Message();
        msg.what = 918;
        // replyTo lets the service answer through IncomingHandler.
        msg.replyTo = replyMessenger;

        if (serviceMessenger != null) {
            serviceMessenger.send(msg);
        }
    }

    /**
     * Send command to enable or disable blocking in the foreign service
     * @throws RemoteException Exception when communication over IPC failed
     */
    public void setBlocking(boolean blocking) throws RemoteException {
        Message msg = new Message();
        msg.what = 919;
        // The request carries its flag under "enabled", while replies are read from
        // "blocking_enabled".
        Bundle bundle = new Bundle();
        bundle.putBoolean("enabled", blocking);
        msg.setData(bundle);
        msg.replyTo = replyMessenger;

        if (serviceMessenger != null) {
            serviceMessenger.send(msg);
        }
    }

    /**
     * Messages handler for requests
     */

    private class IncomingHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 918:
                // Replies to both requests carry the current state the same way, so both codes
                // report through onBlockingChanged.
                case 919:
                    Bundle bundle = msg.getData();
                    // A reply without the key reads as false.
                    boolean enabled = bundle.getBoolean("blocking_enabled");
                    if (listener != null) {
                        listener.onBlockingChanged(enabled);
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     *  Service connection object for the client
     */

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

            serviceMessenger = new Messenger(service);
            bound = true;

            if (listener != null) {
                listener.onConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            serviceMessenger = null;
            bound = false;

            if (listener != null) {
                listener.onDisconnected();
            }
        }
    };
}
