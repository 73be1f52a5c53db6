package org.zalvilix.muzutozvednout;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import org.zalvilix.muzutozvednout.data.ContactsReader;
import org.zalvilix.muzutozvednout.data.RatingResult;
import org.zalvilix.muzutozvednout.utils.NumberChecker;
import org.zalvilix.muzutozvednout.utils.support.Logger;

/**
 * Bound service that rates an incoming number. It replies with what=1, echoing the number and
 * giving "rating" 2 to block or 0 to allow.
 */
public class PublicService extends Service {
    static NumberChecker helper;
    private static MyApp container;
    final Messenger messenger = new Messenger(new NumberRatingHandler());

    @Override
    public void onCreate() {
        Logger.info("PublicService.onCreate");
        container = MyApp.initialize(this);
        helper = new NumberChecker(container);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.messenger.getBinder();
    }

    static class NumberRatingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what != 1) {
                    super.handleMessage(msg);
                    return;
                }
                String phoneNumber = msg.getData().getString("number");
                // A missing number is treated as an empty string so the lookups and logging below
                // never see null.
                if (phoneNumber == null) {
                    phoneNumber = "";
                }
                Logger.info("PublicService.handleMessage getNumberRating for " + phoneNumber);

                String countryCode = PublicService.container.getOperatorCountry();
                ContactsReader.ContactInfo contactInfo =  PublicService.container.contacts.getContactInfo(phoneNumber);
                RatingResult ratingResult = new RatingResult();
                // The return value 2 means negative. The detail fields in ratingResult separate
                // the local rating from the community one.
                int rating = PublicService.container.ratings.calculateRating(phoneNumber, countryCode, contactInfo, ratingResult, true);
                Logger.info("PublicService.handleMessage rating=" + String.valueOf(rating));
                Logger.info("PublicService.handleMessage smsFilterEnabled=" + String.valueOf(PublicService.container.sharedPrefs.isSmsFilterEnabledCache()));
                // reply value: 2 when the message is blocked, otherwise 0
                int answer = 0;
                boolean shouldBlock = false;
                int reason = 0;
                boolean inContacts = contactInfo != null;
                // A negative rating alone does not block; the matching local or community setting
                // must also be on.
                if (rating == 2) {
                    Logger.info("PublicService.handleMessage sms blocking is active and rating is negative");
                    if (ratingResult.ratingLevel == 2 && PublicService.container.sharedPrefs.isCheckIncomingSmsNegativeLocal()) {
                        shouldBlock = true;
                        reason = 8;
                    }
                    if (ratingResult.communityLevel == 2 && PublicService.container.sharedPrefs.isCheckIncomingSmsNegativeCommunity()) {
                        shouldBlock = true;
                        reason = reason == 0 ? 2 : reason;
                    }
                }
                // This check is skipped once a block is already decided. Numbers found in contacts
                // are exempt.
                if (!shouldBlock && PublicService.container.sharedPrefs.isCheckBlockSmsUnknown()) {
                    if (inContacts) {
                        Logger.info("PublicService.handleMessage blockNotInContacts but number is in contacts");
                    } else {
                        shouldBlock = true;
                        reason = 7;
                    }
                }
                // Stats and history are recorded for every unknown number, whether it is blocked
                // or not.
                if (!inContacts) {
                    PublicService.container.sharedPrefs.updateDailyStats();
                    if (PublicService.container.sharedPrefs.isSendicStats()) {
                        Logger.info("PublicService.handleMessage storing number to smsstats");
                        PublicService.container.sharedPrefs.appendSmsStat(phoneNumber, countryCode);
                    }
                    PublicService.container.checkedCalls.add(phoneNumber, countryCode, 3, rating);

                }
                if (shouldBlock) {
                    Logger.info("PublicService.handleMessage wantToBlock=true!");
                    // The last argument is the block reason: 8 for the user's own negative rating,
                    // 2 for the community's, 7 for a sender not in contacts.
                    PublicService.container.blockedCalls.insertCall(phoneNumber, countryCode, 3, rating, reason);
                    PublicService.container.sharedPrefs.appendBlockStat(phoneNumber, countryCode);
                    answer = 2;
                }

                Bundle data = new Bundle();
                data.putString("number", phoneNumber);
                data.putInt("rating", answer);
                Message reply = new Message();
                reply.setData(data);
                reply.what = 1;
                Logger.info("PublicService.handleMessage sending answer " + String.valueOf(answer));
                // Needs replyTo set by the caller. Any failure, including a null container before
                // onCreate, is only logged, and then no reply is sent.
                msg.replyTo.send(reply);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }
}
