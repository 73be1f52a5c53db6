package org.zalvilix.muzutozvednout;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import org.zalvilix.muzutozvednout.utils.NumberChecker;
import org.zalvilix.muzutozvednout.utils.support.Logger;

/**
 * Bound service that answers message what=1 with the stored reviews as a string, under the key
 * "reviews".
 */
public class MigrationService extends Service {
    static NumberChecker helper;
    private static MyApp container;
    final Messenger messenger = new Messenger(new ReviewsRequestHandler());

    @Override
    public void onCreate() {
        Logger.info("MigrationService.onCreate");
        // Static fields are shared by every instance, so each onCreate replaces the container and
        // checker used by the handler.
        container = MyApp.initialize(this);
        helper = new NumberChecker(container);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.messenger.getBinder();
    }

    static class ReviewsRequestHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Only code 1 is handled; other codes go to the default Handler.
                if (msg.what != 1) {
                    super.handleMessage(msg);
                    return;
                } else {
                    Bundle data = new Bundle();
                    // Reads the app-wide instance rather than this service's container field.
                    data.putString("reviews", MyApp.instance.localReviews.toJson().toString());
                    Message reply = new Message();
                    reply.setData(data);
                    reply.what = 1;
                    Logger.info("MigrationService.handleMessage sending answer");

                    // The caller must set replyTo. A null or dead messenger throws, and the catch
                    // below only logs it, so the caller gets no answer.
                    msg.replyTo.send(reply);
                }

            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

}
