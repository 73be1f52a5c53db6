package org.zalvilix.muzutozvednout.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Observable;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.utils.CallHelper;
import org.zalvilix.muzutozvednout.utils.DatabaseHelper;
import org.zalvilix.muzutozvednout.utils.support.Logger;
import org.zalvilix.muzutozvednout.utils.support.PayloadEncoder;

/**
 * Stores the user's own reviews in the reviewlocal table and notifies observers after store and
 * delete. Masked rows (numbers containing "*") act as prefix patterns rather than exact numbers.
 */
public class LocalReviews extends Observable {
    private MyApp app;
    /**
     * Only ever set to true here, the first time a stored number starts with "+".
     */
    private boolean hasPlusNumbers;
    private String selectColumns = "id,number,numbernorm,rating,category,nick,comment,uploaded,realdbid,datetime(time) as time,private,country,masked";

    public LocalReviews(MyApp application) {
        app = application;
        // The flag is set before the backfill runs, so the migration is attempted once per install
        // even if it throws partway through.
        if (!app.sharedPrefs.isNumberNormMigrated()) {
            app.sharedPrefs.setNumberNormMigrated(true);
            backfillNormalizedNumbers();
        }
    }

    /**
     * Migration: fill numberNorm for existing rows where it is null or empty.
     */
    private void backfillNormalizedNumbers() {
        try {
            // Masked rows are skipped because their numbers are patterns, not dialable numbers.
            Cursor cursor = app.database.rawQuery("select id,number,country,numbernorm from reviewlocal where masked=0", null);
            try {
                if (cursor.moveToFirst()) {
                    do {
                        String number = cursor.getString(cursor.getColumnIndex("number"));
                        String country = cursor.getString(cursor.getColumnIndex("country"));
                        String normMumber = cursor.getString(cursor.getColumnIndex("numbernorm"));
                        if ((normMumber == null) || normMumber.isEmpty()) {
                            normMumber = app.numberHelper.getNormalizedNumber(number, country);
                            // Updates by number rather than id, so every row sharing this number
                            // gets the same normalized value in a single pass.
                            app.database.execSQL("update reviewlocal set numbernorm=? where number=?", new Object[] { normMumber, number });
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Lookup order: exact number, then normalized number, then alternative format, then fallback
     * format. The first hit wins, and a masked-prefix match inside any step also counts as a hit.
     */
    public ReviewItem find(String number, String country, Boolean logging) {
        ReviewItem result = null;
        result = getInternal(number, country, false, logging);
        // Try normalized match as fallback
        if (result == null) {
            String normMumber = app.numberHelper.getNormalizedNumber(number, country);
            result = getInternal(normMumber, country, true, logging);
        }
        // Try alternative number formats
        if (result == null) {
            String search = app.numberHelper.getNationalNumber(number, country);
            // Skipped when the alternative equals the input, since that query would just repeat
            // the first step.
            if (search != null && !search.equals(number)) {
                result = getInternal(search, country, false, logging);
            }
        }
        if (result == null) {
            String search = app.numberHelper.getFallbackFormat(number, country);
            if ((search != null) && (!search.equals(number))) {
                result = getInternal(search, country, false, logging);
            }
        }
        return result;
    }

    private ReviewItem getInternal(String number, String country, boolean isNorm, boolean logging) {
        ReviewItem result = null;
        // Inputs shorter than two characters return null before any query or masked-prefix scan,
        // so a one-digit number cannot match every mask.
        if (number.length() < 2) return result;
        try {
            Cursor cursor = null;
            if (!isNorm) {
                cursor = app.database.rawQuery("select "+selectColumns+" from reviewlocal where number=? and country=? and masked=0", new String[]{number, country});
            } else {
                cursor = app.database.rawQuery("select "+selectColumns+" from reviewlocal where numbernorm=? and country=? and masked=0", new String[]{number, country});
            }
            try {
                if (cursor.moveToFirst()) {
                    result = new ReviewItem();
                    fillItem(result, cursor);
                }
            } finally {
                cursor.close();
            }
            // The prefix scan runs only when no exact unmasked row matched, so an exact review
            // always takes precedence over a mask.
            if (result==null) {
                // Masked entries match by prefix (without the trailing mask character)
                Iterator<ReviewItem> i = app.localReviews.getMasked(false).iterator();
                while (i.hasNext()) {
                    ReviewItem item = i.next();
                    // Drops the last character of the mask. For example, a mask "60*" gives the
                    // prefix "60", which matches "601234". A masked number with no characters
                    // would throw here, which the catch below logs and turns into null.
                    if (number.startsWith(item.number.substring(0, item.number.length()-1))) {
                        result = item;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Logger.debug("LocalReviews.getInternal "+CallHelper.maskNumber(number)+" exception");
            Logger.logException(e);
        }
        if (logging) {
            if (result != null) {
                Logger.debug("LocalReviews.getInternal "+CallHelper.maskNumber(number)+" returns item.id=" + String.valueOf(result.localId)+" item.rating="+String.valueOf(result.rating));
            } else {
                Logger.debug("LocalReviews.getInternal "+CallHelper.maskNumber(number)+" returns null");
            }
        }
        return result;
    }

    /**
     * Column indexes follow the order of selectColumns. Reordering that string would shift every
     * field read here.
     */
    private void fillItem(ReviewItem item, Cursor cursor) {
        item.localId = cursor.getInt(0);
        item.number = cursor.getString(1);
        item.numberNorm = cursor.getString(2);
        item.rating = cursor.getInt(3);
        item.category = cursor.getInt(4);
        item.nick = cursor.getString(5);
        item.comment = cursor.getString(6);
        item.uploaded = cursor.getInt(7);
        item.realDbId = cursor.getInt(8);
        item.dateTime = DatabaseHelper.parseDate(cursor.getString(9));
        item.privateReview = cursor.getInt(10);
        item.country = cursor.getString(11);
        // Any nonzero value in the masked column counts as true.
        item.masked = (cursor.getInt(12)==0) ? false : true;
    }

    public ArrayList<ReviewItem> getMasked(boolean isSorted) {
        ArrayList<ReviewItem> list = new ArrayList<ReviewItem>();
        try {
            String order = "";
            if (isSorted) { order = " order by number asc"; }
            Cursor cursor = app.database.rawQuery("select "+selectColumns+" from reviewlocal where masked=1"+order, new String[]{});
            try {
                if (cursor.moveToFirst()) {
                    do {
                        ReviewItem record = new ReviewItem();
                        fillItem(record, cursor);
                        list.add(record);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return list;
    }

    /**
     * Returns all non-masked local reviews as a list.
     */
    public ArrayList<ReviewItem> getVisible(boolean isSorted) {
        ArrayList<ReviewItem> list = new ArrayList<ReviewItem>();
        try {
            String order = "";
            if (isSorted) { order = " order by number asc"; }
            Cursor cursor = app.database.rawQuery("select "+selectColumns+" from reviewlocal where masked=0"+order, null);
            try {
                if (cursor.moveToFirst()) {
                    do {
                        ReviewItem record = new ReviewItem();
                        fillItem(record, cursor);
                        list.add(record);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return list;
    }

    /**
     * Exports all rows, masked and unmasked. The title is always its empty default, because
     * fillItem never reads it.
     */
    public JSONArray toJson() {
        JSONArray j = new JSONArray();
        try {
            Cursor cursor = app.database.rawQuery("select "+selectColumns+" from reviewlocal", null);
            try {
                if (cursor.moveToFirst()) {
                    do {
                        ReviewItem item = new ReviewItem();
                        fillItem(item, cursor);
                        JSONObject obj = new JSONObject();
                        obj.put("id", item.localId);
                        obj.put("number", item.number);
                        obj.put("numberNorm", item.numberNorm);
                        obj.put("rating", item.rating);
                        obj.put("category", item.category);
                        obj.put("nick", item.nick);
                        obj.put("title", item.title);
                        obj.put("comment", item.comment);
                        obj.put("country", item.country);
                        // A null time would make fillItem set dateTime from parseDate. A null
                        // there throws, and the exception stops the whole export, leaving only the
                        // rows added so far.
                        obj.put("dateTime", item.dateTime.getTime());
                        obj.put("uploaded", item.uploaded);
                        obj.put("realDbId", item.realDbId);
                        obj.put("privateReview", item.privateReview);
                        obj.put("masked", item.masked);
                        j.put(obj);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return j;
    }

    public ReviewItem getById(int id) {
        try {
            Cursor cursor = app.database.rawQuery("select "+selectColumns+" from reviewlocal where id=?", new String[]{String.valueOf(id)});
            try {
                if (cursor.moveToFirst()) {
                    ReviewItem item = new ReviewItem();
                    fillItem(item, cursor);
                    return item;
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    /**
     * Only public, unmasked, not-yet-uploaded rows are candidates. Their order here is the order
     * the server's returned ids are matched against.
     */
    private ArrayList<ReviewItem> getPendingUpload() {
        ArrayList<ReviewItem> list = new ArrayList<ReviewItem>();
        try {
            Cursor cursor = app.database.rawQuery("select "+selectColumns+" from reviewlocal where uploaded=0 and private=0 and masked=0", null);
            try {
                if (cursor.moveToFirst()) {
                    do {
                        ReviewItem item = new ReviewItem();
                        fillItem(item, cursor);
                        list.add(item);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return list;
    }

    public void markUploaded(int localId, int dbId) {
        try {
            app.database.execSQL("update reviewlocal set uploaded=1,realdbid=? where id=?", new Object[] { dbId, localId });
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void notifyChanged() {
        setChanged();
        notifyObservers();
    }

    public void storeItem(ReviewItem item) {
        store(item.localId, item.number, item.country, item.rating, item.category, item.nick, item.comment, (item.privateReview != 0), (item.uploaded != 0));
    }

    /**
     * An id of 0 or less omits the id column, so insert assigns a new one. A positive id together
     * with CONFLICT_REPLACE overwrites that row.
     */
    public void store(int id, String number, String country, int rating, int category, String nick, String comment, boolean isPrivate, boolean isUploaded) {
        try {
            Logger.debug("LocalReviews.store number="+number+" country="+country+" rating="+String.valueOf(rating));
            ContentValues cv = new ContentValues();
            if (!hasPlusNumbers && number.startsWith("+")) {
                hasPlusNumbers = true;
            }
            // Numbers containing "*" are masked and always private
            boolean isMasked = number.contains("*");
            // A masked number is forced private, so it never enters getPendingUpload.
            if (isMasked) isPrivate = true;
            if(id > 0) {
                cv.put("id", id);
            }
            String normNumber = app.numberHelper.getNormalizedNumber(number, country);
            cv.put("number", number);
            cv.put("numberNorm", normNumber);
            cv.put("rating", rating);
            cv.put("category", category);
            cv.put("nick", nick);
            cv.put("comment", comment);
            cv.put("private", (isPrivate ? 1 : 0));
            cv.put("uploaded", (isUploaded ? 1 : 0));
            cv.put("masked", (isMasked ? 1 : 0));
            cv.put("time", DatabaseHelper.formatDate(new Date()));
            cv.put("country", country);

            Logger.debug("LocalReviews.store check actual record");
            // Looks for an existing matching row before writing, so an unchanged review is not
            // rewritten and keeps its original time.
            ReviewItem existingItem = getInternal(number, country, false, true);
            if (existingItem == null) {
                existingItem = getInternal(normNumber, country, true, true);
            }
            // Comparing number and country as well means a normalized or prefix match with a
            // different literal number still causes an insert.
            if (existingItem == null ||
                    !(
                            existingItem.number.equals(number) &&
                                    existingItem.rating == rating &&
                                    existingItem.category == category &&
                                    existingItem.nick.equals(nick) &&
                                    existingItem.comment.equals(comment) &&
                                    existingItem.privateReview == (isPrivate ? 1 : 0) &&
                                    existingItem.masked == (isMasked ? true : false) &&
                                    existingItem.country.equals(country)
                    )) {
                long item_id_assigned = app.database.insertWithOnConflict("reviewlocal", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                Logger.debug("LocalReviews.store db.insertToDb item.id=" + String.valueOf(item_id_assigned));
            } else {
                Logger.debug("LocalReviews.store item already stored!");
            }
            // Observers are notified even when nothing was written.
            notifyChanged();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public void deleteById(int id) {
        try {
            app.database.execSQL("delete from reviewlocal where id=?", new Object[] { id });
            notifyChanged();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Synchronized so concurrent callers cannot send the same pending reviews twice.
     */
    public synchronized void upload(boolean forceUpload) {
        Logger.debug("UploadLocalDB.begin");
        long t0 = new Date().getTime();
        long sent_date = 0;
        try {
            sent_date = app.sharedPrefs.getUploadCheck();
            // Unless forced, runs at most once per hour. 60*60*1000 = 3,600,000 ms.
            if (forceUpload || (t0 - sent_date > 60 * 60 * 1000)) {
                ArrayList<ReviewItem> items = getPendingUpload();
                // Pipe-separated payload: SM|count|number|rating|category|nick|comment|country|...|EM
                String sendData = "SM|" + String.valueOf(items.size()) + "|";
                int itemcount = 0;
                Iterator<ReviewItem> i = items.iterator();
                while (i.hasNext()) {
                    ReviewItem item = i.next();
                    sendData += item.number + "|";
                    sendData += String.valueOf(item.rating) + "|";
                    sendData += String.valueOf(item.category) + "|";
                    // "|" is the field separator, so it is replaced with a space in free text.
                    // Number and country are sent unescaped.
                    sendData += (item.nick).replace("|", " ") + "|";
                    sendData += (item.comment).replace("|", " ") + "|";
                    sendData += item.country + "|";
                    itemcount++;
                }
                sendData += "EM";
                Logger.debug("UploadLocalDB Sending local reviews " + String.valueOf(itemcount));

                String stats = "";
                String bstats = "";
                String smsstats = "";
                if (app.sharedPrefs.isSendicStats()) {
                    stats = app.sharedPrefs.getCallStats();
                    if (stats.length() > 0) {
                        PayloadEncoder p = new PayloadEncoder();
                        try {
                            // If encoding fails, the raw string is still sent as it stands.
                            stats = Base64.encodeToString(p.encrypt(stats), 0);
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                        Logger.debug("UploadLocalDB Sending callstats");
                    }
                    bstats = app.sharedPrefs.getBlockStats();
                    if (bstats.length() > 0) {
                        PayloadEncoder p = new PayloadEncoder();
                        try {
                            bstats = Base64.encodeToString(p.encrypt(bstats), 0);
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                        Logger.debug("UploadLocalDB Sending blockStats");
                    }
                    smsstats = app.sharedPrefs.getSmsStats();
                    if (smsstats.length() > 0) {
                        PayloadEncoder p = new PayloadEncoder();
                        try {
                            smsstats = Base64.encodeToString(p.encrypt(smsstats), 0);
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                        Logger.debug("UploadLocalDB Sending smsStats");
                    }
                }
                // With no pending reviews, call and block stats are held back for 24 hours
                // (86,400,000 ms). SMS stats are not held back.
                if (items.size() == 0) {
                    // Without reviews, upload call and block stats at most once per 24 hours
                    long stats_date = app.sharedPrefs.getUploadStatsOnly();
                    if (t0 - stats_date < 24 * 60 * 60 * 1000) {
                        Logger.debug("UploadLocalDB it's not time to upload stats..less than 24 hours...cleaning");
                        stats = "";
                        bstats = "";
                    }
                }
                if ((sendData.length() > 0 && items.size() > 0) || (stats.length() > 0) || (bstats.length() > 0) || (smsstats.length() > 0)) {
                    // Set sent_date to new value
                    app.sharedPrefs.setUploadCheck(t0);
                    OkHttpClient h = new OkHttpClient();
                    String upload_url = "";
                    String uid = app.getAdvertisingId();
                    upload_url = "https://srv2.reviews.example/srv/upload4?v=4&app=" + String.valueOf(app.versionCode) + "&country=" + app.getOperatorCountry() + "&uid=" + app.uniqueUserId + "&aid=" + uid;
                    Logger.debug("UploadLocalDB url=" + upload_url);
                    try {
                        RequestBody body = new FormEncodingBuilder().add("data", sendData).add("stats", stats).add("bstats", bstats).add("smsstats", smsstats).build();
                        String response = h.newCall(new Request.Builder().url(app.sharedPrefs.serverUrl(upload_url)).post(body).build()).execute().body().string();

                        Logger.debug("result from call=" + response);
                        // The response must start with "imported", compared ignoring case.
                        if ((response.length() >= 8) && (response.substring(0, 8).equalsIgnoreCase("imported"))) {
                            // Assigned DB item.id's received from server
                            if (response.length() >= 9) {
                                int idindex = 0;
                                String[] arr = response.substring(9).split("\\|");
                                i = items.iterator();
                                while (i.hasNext()) {
                                    ReviewItem item = i.next();
                                    app.localReviews.markUploaded(item.localId, Integer.valueOf(arr[idindex]));
                                    idindex = idindex + 1;
                                }
                            }
                            // Stats are cleared only after a confirmed import, so on failure they
                            // are kept and sent again next time.
                            app.sharedPrefs.clearCallStats();
                            app.sharedPrefs.clearBlockStats();
                            app.sharedPrefs.clearSmsStats();
                            app.sharedPrefs.setUploadStatsOnly(t0);
                        } else {
                            String message = "UploadLocalDB unsuccess with " + response;
                            Exception e = new Exception(message);
                            Logger.logException(e);
                        }
                    } catch (IOException e) {
                        Logger.logExceptionSilently(e);
                    }
                }
                Logger.debug("UploadLocalDB.end");
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public String summarize() {
        String s = "";
        String vis = "";
        String inv = "";
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        // "UTF" is not a known zone ID, so TimeZone falls back to GMT.
        formatter.setTimeZone(TimeZone.getTimeZone("UTF"));
        Iterator<ReviewItem> i = getVisible(true).iterator();
        while (i.hasNext()) {
            ReviewItem item = i.next();
            // Visible rows are written as number_country_date=rating| and masked rows as id,
            // number, country, date=rating|, with masked rows last.
            vis = item.number+"_"+item.country+"_"+formatter.format(item.dateTime)+"="+item.rating+"|";
            s += vis;
        }
        i = getMasked(true).iterator();
        while (i.hasNext()) {
            ReviewItem item = i.next();
            inv = String.valueOf(item.localId)+", "+item.number+", "+item.country+", "+formatter.format(item.dateTime)+"="+item.rating+"|";
            s += inv;
        }
        return s;
    }

    /**
     * String fields default to "" so that comparisons like equals in store do not hit null on
     * fresh items.
     */
    public static class ReviewItem {
        public int localId;
        public String number = "";
        public String numberNorm = "";
        public int rating;
        public int category;
        public String nick = "";
        public String title = "";
        public String comment = "";
        public String country = "";
        public Date dateTime;
        public int uploaded;
        public int realDbId;
        public int privateReview;
        public boolean masked;
    }
}
