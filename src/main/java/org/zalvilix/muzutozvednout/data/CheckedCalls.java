package org.zalvilix.muzutozvednout.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.TimeUnit;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.utils.CallHelper;
import org.zalvilix.muzutozvednout.utils.DatabaseHelper;
import org.zalvilix.muzutozvednout.utils.support.Logger;
import org.zalvilix.shouldianswerpersonal.R;

/**
 * Keeps a log of recently checked calls in the "checkedcalls" table and notifies observers
 * whenever that table changes.
 */
public class CheckedCalls extends Observable {

    MyApp app;
    private long lastWriteTime = 0;

    public CheckedCalls(MyApp app) {
        this.app = app;
    }

    /**
     * Records one checked call, but at most one write per second. Any exception is logged and
     * swallowed, so callers never see a failure.
     */
    public void add(String number, String country, int callType, int rating)
    {
        try {

            long currentTime = System.currentTimeMillis();
            // Math.abs also throttles when the clock has moved backwards, e.g. last write at 10000
            // ms and now 9500 ms gives 500, so the call is skipped.
            if (Math.abs(currentTime - lastWriteTime) < 1000) {
                Logger.info("CheckedCalls.add skipped due last write in less than 1 second");
                return;
            }

            // Hidden numbers are stored under the shared HIDDEN_NUMBER value, so all of them end
            // up as one kind of row.
            if (app.numberHelper.isUnavailableNumber(number)) {
                number = CallHelper.HIDDEN_NUMBER;
            }

            // The timestamp is only taken after the throttle check passes, so skipped calls do not
            // push the window forward.
            lastWriteTime = currentTime;

            ContentValues values = new ContentValues();
            values.put("number", number);
            values.put("rating",rating);
            values.put("calltype",callType);
            values.put("country", country);
            String dt = DatabaseHelper.formatDate(new Date());
            values.put("time", dt);

            // CONFLICT_REPLACE overwrites any row that clashes on a unique constraint instead of
            // failing the insert.
            app.database.insertWithOnConflict("checkedcalls", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            Logger.info("CheckedCalls.add added record for " + CallHelper.maskNumber(number) + " time=" + dt);

            // Remove records older than 28 days
            app.database.execSQL("DELETE FROM checkedcalls WHERE time <= date('now','-28 day')");

            // setChanged must come before notifyObservers, otherwise Observable sends no
            // notification.
            setChanged();
            notifyObservers();

        }
        catch(Exception ex)
        {
            Logger.logException(ex);
        }
    }

    /**
     * Deletes every record and notifies observers. Unlike add, exceptions are not caught here.
     */
    public void clear()
    {
        app.database.execSQL("delete from checkedcalls");
        setChanged();
        notifyObservers();
    }

    /**
     * Returns up to 50 newest records as display items. If there are none it returns one
     * placeholder item, and on error it returns whatever was built so far.
     */
    public List<ReviewRecord> getData()
    {
        List<ReviewRecord> items = new ArrayList<>();
        try
        {
            Logger.info("CheckedCalls.getData");
            DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(app.getContext());
            DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(app.getContext());

            String sql = "select number,rating,calltype,country,time from checkedcalls order by time desc limit 50";
            Cursor cursor = app.database.rawQuery(sql, null);
            try {
                if (cursor.moveToFirst()) {

                    int indexNumber = cursor.getColumnIndex("number");
                    int indexRating = cursor.getColumnIndex("rating");
                    int indexCallType = cursor.getColumnIndex("calltype");
                    int indexCountry = cursor.getColumnIndex("country");
                    int indexTime = cursor.getColumnIndex("time");

                    do {
                        String number = cursor.getString(indexNumber);

                        int storedRating = cursor.getInt(indexRating);
                        String dt = cursor.getString(indexTime);
                        Date time = DatabaseHelper.parseDate(dt);

                        ReviewRecord item = new ReviewRecord();
                        item.number = number;
                        // Category 100 marks a real checked call, while the empty-list placeholder
                        // uses 0.
                        item.category = 100;
                        int callType = cursor.getInt(indexCallType);
                        item.rating = callType;
                        item.realDbId = storedRating;
                        if (storedRating < 0)
                        {
                            // Stored ratings can be negative, so the absolute value is kept. This
                            // is overwritten below by computeRating anyway.
                            item.realDbId = Math.abs(storedRating);
                        }
                        item.numberNorm = cursor.getString(indexCountry);
                        // The contact lookup uses the raw stored number, and the result is used
                        // both for rating and for the displayed name.
                        ContactsReader.ContactInfo info = app.contacts.getContactInfo(number);

                        // Here get real rating about number!
                        item.realDbId = app.ratings.calculateRating(number,item.numberNorm,info,null,false);
                        RatingDatabase.Rating rating = app.ratings.getSummary(item.number, item.numberNorm);
                        String rank = "";
                        if (rating != null) {
                            rank = app.categories.getName(rating.categoryId);
                        }
                        item.title = rank;
                        item.dateTime = time;
                        item.country = info != null ? info.displayName : "";
                        // The nick and comment fields are reused to carry the formatted date and
                        // time strings for display.
                        item.nick = dateFormat.format(time);
                        item.comment = timeFormat.format(time);
                        item.privateReview = true;
                        items.add(item);
                    } while (cursor.moveToNext());
                }
            }
            finally {
                cursor.close();
            }

            // Display message if there is no item
            if (items.size() == 0) {
                // Placeholder row: its text comes from a string resource and its rating is -1, so
                // it can be told apart from real records.
                ReviewRecord item = new ReviewRecord();
                item.number = app.getContext().getString(R.string.There_is_no_item_yet);
                item.category = 0;
                item.rating = -1;
                item.country = "";
                item.dateTime = new Date();
                item.privateReview = true;
                item.realDbId = 0;
                item.nick = dateFormat.format(item.dateTime);
                item.comment = timeFormat.format(item.dateTime);
                items.add(item);
            }
        }
        catch (Exception ex)
        {
            Logger.logException(ex);
        }
        return items;
    }

    /**
     * Decides whether a call at the given date matches a logged check. The same number, directly
     * or after normalization, must lie within 2 minutes. Calls older than 14 days count as
     * checked, and any exception yields false.
     */
    public boolean isChecked(String number, String country, Date date, boolean printLog) {

        int i;
        boolean res = false;
        // Hidden callers are stored under HIDDEN_NUMBER, as add does.
        if (app.numberHelper.isUnavailableNumber(number)) {
            number = CallHelper.HIDDEN_NUMBER;
        }

        if (printLog) {
            Logger.info("CheckedCalls.isChecked number=" + number + " date=" + DatabaseHelper.formatDate(date));
        }

        try
        {
            // Skip check records older than 14 days
            long lastCallTime = date.getTime();
            Date dt = new Date();
            long diffInMillisec = dt.getTime() - lastCallTime;
            // Integer conversion truncates, so 14 days and 23 hours still counts as 14 and gets
            // checked.
            long diffInDays = TimeUnit.DAYS.convert(diffInMillisec, TimeUnit.MILLISECONDS);

            if (diffInDays > 14) {
                if (printLog) {
                    Logger.info("CheckedCalls.isChecked more than 14 days return true");
                }
                return true;
            }

            // Convert date to perper format for query
            String datetime = DatabaseHelper.formatDate(date);

            Cursor cursor;
            String sql;
            // Two passes: first the newest record at or before the date, then the oldest record at
            // or after it. This way the nearest neighbour on either side gets a chance to match.
            for (i = 0; i < 2; i++) {
                sql = "";
                if (i == 0) {
                    sql = "select number,country,time from checkedcalls where time<=? order by id desc limit 1";
                }
                if (i == 1) {
                    sql = "select number,country,time from checkedcalls where time>=? order by id asc limit 1";
                }
                cursor = app.database.rawQuery(sql, new String[]{String.valueOf(datetime)});
                try {
                    if (cursor.moveToFirst()) {

                        String checkedNumber = cursor.getString(cursor.getColumnIndex("number"));
                        String checkedNumberCountry = cursor.getString(cursor.getColumnIndex("country"));

                        String checkedDt = cursor.getString(cursor.getColumnIndex("time"));
                        Date checkedTime = DatabaseHelper.parseDate(checkedDt);

                        // A cheap exact comparison is tried first. Only when it fails are both
                        // numbers normalized with their own country.
                        boolean equalByPhone = checkedNumber.equals(number);

                        if (!equalByPhone) {
                            String ownNumber  = app.numberHelper.getNormalizedNumber(number,country);
                            String checkedNumberNorm  = app.numberHelper.getNormalizedNumber(checkedNumber,checkedNumberCountry);
                            equalByPhone = checkedNumberNorm.equals(ownNumber);
                        }

                        long checkedMillis = checkedTime.getTime();
                        long callMillis = date.getTime();

                        long diff = 0;
                        if (equalByPhone) {

                            // Time is not in tolerance ?
                            diff = Math.abs(callMillis - checkedMillis);
                            // The tolerance is 120000 ms, i.e. 2 minutes in either direction.
                            boolean equalByTime = diff < 120000;

                            // Copy to return result
                            res = equalByTime;
                        }

                        if (printLog) {
                            Logger.info("CheckedCalls.isChecked number=" + checkedNumber + " time=" + DatabaseHelper.formatDate(checkedTime) + " res=" + String.valueOf(res) + " delta=" + String.valueOf(diff));
                        }
                    } else {
                        if (printLog) {
                            Logger.info("CheckedCalls.isChecked no record");
                        }
                        res = false;
                    }
                }
                finally {
                    cursor.close();
                }

                // Stop at the first match. A miss in pass 0 is retried in pass 1 with res reset.
                if (res) {
                    break;
                }
            }


        }
        catch (Exception ex)
        {
            Logger.logException(ex);
        }
        return res;
    }

}
