package org.zalvilix.shouldianswerpersonal.activities.accept_call;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.util.Observable;
import java.util.Observer;

import org.zalvilix.shouldianswerpersonal.logging.AppLog;
import org.zalvilix.shouldianswerpersonal.utils.CallDisconnector;
import org.zalvilix.shouldianswerpersonal.utils.CallStateMonitor;

/**
 * Ends the current call by sending a headset hook key event, then finishes itself either when the
 * call state changes or after a timeout.
 */
public class AcceptCallActivity extends Activity {

  private Observer observer;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  private void endCall() {
    try {
      AppLog.debug("AcceptCallActivity.endCall execute input keycode headset hook");
      // Simulate a headset hook key press
      Runtime.getRuntime().exec("input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK));
    }
    catch (Exception e) {
      AppLog.logException(e);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    AppLog.debug("AcceptCallActivity.onResume");

    try {
      KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
      // The lock screen flags are set only while the keyguard is restricting input, so the window
      // can show over it; otherwise they are cleared.
      if (myKM.inKeyguardRestrictedInputMode()) {
        // lockscreen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
      } else {
        // no lockscreen
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
      }
      // The window takes no touches, so the user cannot interact with it while the call is being
      // ended.
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

      endCall();

      // Fall back to the standard disconnect if the call state does not change in time

      final Handler handler = new Handler();
      // Runs only if no call state change arrives within the delay, and falls back to
      // CallDisconnector before finishing.
      final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
          AppLog.debug("AcceptCallActivity TIMEOUT call standard disconnect and then finish!");
          try {
            CallStateMonitor.getInstance().deleteObserver(observer);
            CallDisconnector.disconnect(getApplicationContext());
            AcceptCallActivity.this.finish();
            AcceptCallActivity.this.overridePendingTransition(0, 0);
          }
          catch (Exception e) {
            AppLog.logException(e);
          }

        }
      };
      // The delay is 2000 ms, which is the time the key event has to change the call state.
      handler.postDelayed(timeoutRunnable, 2000);

      // Start an observer, to look for a change in the call state
      observer = new Observer() {
        // Fires on the first call state notification of any kind, not only a disconnect. It
        // removes itself and cancels the timeout, so the activity is finished only once.
        @Override
        public void update(Observable o, Object arg) {
          try {
            AppLog.debug("AcceptCallActivity observer.update latestState="
                    + String.valueOf(CallStateMonitor.getInstance().latestState));

            // remove the observer
            CallStateMonitor.getInstance().deleteObserver(this);

            // stop the timeout function
            handler.removeCallbacks(timeoutRunnable);

            // end this activity
            AppLog.debug("AcceptCallActivity finish activity!");
            AcceptCallActivity.this.finish();
            // Passing 0, 0 disables the close animation.
            AcceptCallActivity.this.overridePendingTransition(0, 0);
          }
          catch (Exception e) {
            AppLog.logException(e);
          }
        }
      };

      // attach the Observer
      CallStateMonitor.getInstance().addObserver(observer);
    }
    catch (Exception e) {
      AppLog.logException(e);
    }
  }
}
