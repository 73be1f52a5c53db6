package org.zalvilix.muzutozvednout.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.utils.CallHelper;
import org.zalvilix.muzutozvednout.utils.DatabaseHelper;
import org.zalvilix.muzutozvednout.utils.support.Logger;
import org.zalvilix.shouldianswerpersonal.R;

public class BlockedCalls extends Observable implements Iterable {

    MyApp app;

    public BlockedCalls(MyApp app) {
        this.app = app;
    }

    /**
     * Bumps the day and total counters, then stores the call. Counter errors and insert errors are
     * only logged.
     */
    public void insertCall(String number, String country, int callType, int rating, int reason) {
        try {
            // update counters
            Calendar now = Calendar.getInstance();
            int today = now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR);
            int todayStored = app.sharedPrefs.getStatsBlockedTodayDate();
            int totalStored = app.sharedPrefs.getStatsBlockedTotal();
            int totalToday;
            int total = totalStored + 1;

            if (todayStored == today) {
                totalToday = app.sharedPrefs.getStatsBlockedToday() + 1;
            } else {
                totalToday = 1;
                app.sharedPrefs.setStatsBlockedTodayDate(today);
            }
            app.sharedPrefs.setStatsBlockedToday(totalToday);
            app.sharedPrefs.setStatsBlockedTotal(total);

            // insert blocked call to history
            ContentValues newValues = new ContentValues();
            newValues.put("number", number);
            newValues.put("rating", rating);
            newValues.put("calltype", callType);
            newValues.put("reason", reason);
            // The number's country goes into the country column; the readers below rely on this
            // mapping.
            newValues.put("country", country);
            newValues.put("time", DatabaseHelper.formatDate(new Date()));
            // CONFLICT_REPLACE replaces a row that collides with an existing one instead of
            // failing.
            app.database.insertWithOnConflict("blockedcalls", null,
                    newValues, SQLiteDatabase.CONFLICT_REPLACE);

            // notify observers
            setChanged();
            notifyObservers();

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Returns up to 50 newest blocks as display records; an empty table gives one placeholder item
     * with category 100 and rating -1.
     */
    public List<ReviewRecord> getCalls() {
        List<ReviewRecord> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            Logger.info("BlockedCalls.getData");
            DateFormat df = android.text.format.DateFormat.getDateFormat(app.getContext());
            DateFormat tf = android.text.format.DateFormat.getTimeFormat(app.getContext());

            cursor = app.database.rawQuery("select number,time,reason,country,calltype from blockedcalls order by time desc limit 50", null);

            int col_number = cursor.getColumnIndex("number");
            int col_time = cursor.getColumnIndex("time");
            int col_reason = cursor.getColumnIndex("reason");
            int col_country = cursor.getColumnIndex("country");
            int col_calltype = cursor.getColumnIndex("calltype");

            if (cursor.moveToFirst()) {
                do {
                    String number = cursor.getString(col_number);
                    Date time = DatabaseHelper.parseDate(cursor.getString(col_time));
                    ReviewRecord review = new ReviewRecord();
                    review.number = number;
                    review.numberNorm = cursor.getString(col_country);
                    review.category = 0;
                    // Display fields are reused: calltype goes into rating, reason into uploaded,
                    // date into nick and time into comment.
                    review.rating = cursor.getInt(col_calltype);
                    review.uploaded = cursor.getInt(col_reason);
                    // A reason of 0 is shown as 2, the same default used by the iterator.
                    if (review.uploaded == 0) {
                        review.uploaded = 2;
                    }
                    ContactsReader.ContactInfo ci = app.contacts.getContactInfo(number);

                    int rating = app.ratings.calculateRating(
                            number, review.numberNorm, ci, null, false);
                    review.realDbId = rating;

                    RatingDatabase.Rating s = app.ratings.getSummary(review.number, review.numberNorm);
                    if (s != null) {
                        review.title = app.categories.getName(s.categoryId);
                    } else {
                        review.title = "";
                    }
                    review.country = "";
                    if (ci != null) {
                        review.country = ci.displayName;
                    }
                    review.dateTime = time;
                    review.nick = df.format(time);
                    review.comment = tf.format(time);
                    review.privateReview = true;
                    list.add(review);
                } while (cursor.moveToNext());
            }
            cursor.close();
            cursor = null;

            if (list.size() == 0) {
                ReviewRecord rr = new ReviewRecord();
                rr.number = app.getContext().getString(R.string.There_is_no_item_yet);
                rr.category = 100;
                rr.rating = -1;
                rr.privateReview = true;
                rr.country = "";
                rr.dateTime = new Date(); // now
                rr.realDbId = 0;
                rr.nick = df.format(rr.dateTime);
                rr.comment = tf.format(rr.dateTime);
                list.add(rr);
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public void clear() {
        app.database.execSQL("delete from blockedcalls");
        setChanged();
        notifyObservers();
    }

    /**
     * Returns the reason of a block recorded within one minute of the given call time, or 0.
     */
    public int getBlockReason(String number, String country, Date time, boolean showDebug) {
        String query;
        int res = 0;
        Cursor cursor;
        Date blockTime;
        String blockedNumber;
        // Hidden callers are blocked under HIDDEN_NUMBER.
        if (app.numberHelper.isUnavailableNumber(number)) {
            number = CallHelper.HIDDEN_NUMBER;
        }

        if (showDebug) Logger.info("BlockedCalls.getBlockReason number=" + number + " date=" + DatabaseHelper.formatDate(time));

        try {
            long callTimeMilis = time.getTime();
            String callTimeStr = DatabaseHelper.formatDate(time);

            // Two lookups: the nearest block at or before the call time, then at or after it. It
            // returns as soon as one matches.
            for (int it = 0; it < 2; it++) {
                query = "";
                if (it == 0) {
                    query = "select * from blockedcalls where time<=? order by id desc limit 1";
                }
                if (it == 1) {
                    query = "select* from blockedcalls where time>=? order by id asc limit 1";
                }

                String args[] = {String.valueOf(callTimeStr)};
                cursor = app.database.rawQuery(query, args);

                try {
                    if (cursor.moveToFirst()) {
                        blockedNumber = cursor.getString(cursor.getColumnIndex("number"));
                        String blockedCountry = cursor.getString(cursor.getColumnIndex("country"));
                        int reason = cursor.getInt(cursor.getColumnIndex("reason"));
                        blockTime = DatabaseHelper.parseDate(cursor.getString(cursor.getColumnIndex("time")));

                        boolean ok = false;
                        // Matches on the exact number, or else on the key built from number plus
                        // country.
                        if (blockedNumber.equals(number)) {
                            ok = true;
                        } else {
                            // check also the number normalized by its country
                            String key = app.numberHelper.getNormalizedNumber(number, country);
                            String blockedKey = app.numberHelper.getNormalizedNumber(blockedNumber, blockedCountry);
                            if (blockedKey.equals(key)) {
                                ok = true;
                            }
                        }
                        long deltaT = 0;
                        if (ok) {
                            deltaT = Math.abs(callTimeMilis - blockTime.getTime());
                            // if blocked within 1 minutes, then block
                            if (deltaT < (60 * 1000)) {
                                res = reason;
                            }
                        }

                        if (showDebug)
                            Logger.info("BlockedCalls.getBlockReason number=" + blockedNumber + " time=" + blockTime + " res=" + String.valueOf(res) + " delta=" + String.valueOf(deltaT));
                    } else {
                        if (showDebug) Logger.info("BlockedCalls.getBlockReason  no record");
                    }
                } finally {
                    cursor.close();
                }
                // break if found
                if (res != 0) return res;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return res;
    }

    @Override
    public Iterator iterator() {
        return new BlockedCallIterator();
    }

    /**
     * Pages newest-first through blockedcalls, 30 rows at a time. offset counts rows already read,
     * so the next page continues after them.
     */
    public class BlockedCallIterator implements Iterator {
        int pageSize = 30;

        int offset = 0;
        int index = 0;
        ArrayList<BlockedCall> buffer = new ArrayList<>();

        BlockedCallIterator() {
            loadPage();
        }

        private void loadPage() {
            // fill buffer
            String q = "select * from blockedcalls order by time desc limit " + offset + "," + pageSize;

            Cursor cursor = app.database.rawQuery(q, null);
            try {
                int col_number = cursor.getColumnIndex("number");
                int col_rating = cursor.getColumnIndex("rating");
                int col_time = cursor.getColumnIndex("time");
                int col_reason = cursor.getColumnIndex("reason");
                int col_country = cursor.getColumnIndex("country");
                int col_calltype = cursor.getColumnIndex("calltype");

                if (cursor.moveToFirst()) {
                    do {
                        String number = cursor.getString(col_number);

                        BlockedCall blockedCall = new BlockedCall();
                        // Timestamp.valueOf needs the yyyy-[m]m-[d]d hh:mm:ss form; other stored
                        // text throws here.
                        Timestamp ts = Timestamp.valueOf(cursor.getString(col_time));
                        blockedCall.time = ts.getTime();

                        blockedCall.number = number;
                        blockedCall.country = cursor.getString(col_country);
                        blockedCall.callType = cursor.getInt(col_calltype);
                        blockedCall.reason = cursor.getInt(col_reason);
                        if (blockedCall.reason == 0) {
                            blockedCall.reason = 2;
                        }
                        blockedCall.rating = cursor.getInt(col_rating);

                        // add to list
                        buffer.add(blockedCall);

                        offset++;
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }

        @Override
        public boolean hasNext() {
            return (index < buffer.size());
        }

        @Override
        public Object next() {
            return nextCall();
        }

        public BlockedCall nextCall() {
            // On an empty buffer the next page replaces the buffer and index resets to 0; null is
            // returned when no rows remain.
            if (!hasNext()) {
                // load page
                buffer.clear();
                loadPage();

                // move to first
                index = 0;
            }

            BlockedCall blockedCall = null;
            if (hasNext()) {
                blockedCall = buffer.get(index);
                index++;
            }

            return blockedCall;
        }
    }

    /**
     * Maps reason codes to names; 1 and any code not listed return "Unknown".
     */
    public static String reasonName( int reason ) {
        switch(reason) {
            case 4:
                return "FOREIGN_NUMBER";

            case 5:
                return "HIDDEN_NUMBER";

            case 3:
                return "PREMIUM_RATE";

            case 2:
                return "NEGATIVE_COMMUNITY_RATING";

            case 8:
                return "NEGATIVE_USER_RATING";

            case 6:
                return "UNALLOWED_ALL";

            case 7:
                return "UNALLOWED_NOT_IN_CONTACTS";
        }
        return "Unknown";
    }
}
