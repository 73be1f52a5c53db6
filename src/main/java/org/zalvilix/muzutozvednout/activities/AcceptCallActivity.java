package org.zalvilix.muzutozvednout.activities;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.util.Observable;
import java.util.Observer;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.utils.support.Logger;
import org.zalvilix.muzutozvednout.utils.TelephonyHelper;

/**
 * Ends the current call by injecting a headset-hook key event on resume, then finishes on the
 * first call-state change, or after a 2000 ms timeout.
 */
public class AcceptCallActivity extends Activity
{
    // Set on the first resume; the call is ended only once
    private Observer observer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void endCall()
    {
        try
        {
            Logger.info("AcceptCallActivity.endCall execute input keycode headset hook");
            // KEYCODE_HEADSETHOOK toggles answer/hang-up, so the same key event ends a call that
            // is already active.
            String command = "input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK);
            Process process = Runtime.getRuntime().exec(command);
            // Nothing is read from or written to the command, so its pipes are closed at once
            process.getOutputStream().close();
            process.getInputStream().close();
            process.getErrorStream().close();
        }
        catch (Exception e)
        {
            Logger.logException(e);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Logger.info("AcceptCallActivity.onResume");
        if (observer != null) return;

        // Fetched before the try block because the observer below captures it as a final
        // reference.
        final MyApp app = MyApp.initialize(this);
        try
        {
            KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            // Lock-screen flags are added only while the keyguard is up, so the window can show
            // and wake the screen over it. Otherwise they are cleared, so a flag set on an earlier
            // resume does not linger.
            if ( km.inKeyguardRestrictedInputMode() )
            {
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            }
            else
            {
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

            }
            // the window does not receive touch events
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            endCall();

            final Handler handler = new Handler();

            // Fallback if no call-state change arrives: disconnects through TelephonyHelper
            // instead of the key event.
            final Runnable timeoutTask = new Runnable() {
                @Override
                public void run()
                {
                    Logger.info("AcceptCallActivity TIMEOUT call standard disconnect and then finish!");
                    try
                    {
                        app.callHelper.deleteObserver(observer);
                        TelephonyHelper.disconnect(getApplicationContext());
                        finish();
                        overridePendingTransition(0, 0);
                    }
                    catch (Exception e)
                    {
                        Logger.logException(e);
                    }
                }
            };
            // Posted before the observer is registered. The observer removes this task, so it must
            // already exist at that point.
            handler.postDelayed( timeoutTask, 2000 );

            observer = new Observer()
            {
                @Override
                public void update(Observable observable, Object data)
                {
                    try
                    {
                        Logger.info("AcceptCallActivity observer.update latestState=" + String.valueOf(app.callHelper.latestState) );
                        // The observer deregisters itself so that a later state change cannot
                        // finish the activity again.
                        app.callHelper.deleteObserver(this);
                        // Cancels the timeout so that disconnect is not called after the state has
                        // already changed.
                        handler.removeCallbacks(timeoutTask);
                        Logger.info("AcceptCallActivity finish activity!");
                        finish();
                        overridePendingTransition(0, 0);
                    }
                    catch (Exception e)
                    {
                        Logger.logException(e);
                    }
                }
            };
            app.callHelper.addObserver(observer);
        }
        catch (Exception e)
        {
            Logger.logException(e);
        }
    }
}
