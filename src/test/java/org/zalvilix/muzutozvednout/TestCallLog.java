package org.zalvilix.muzutozvednout;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;

/**
 * The phone's call log: calls newest first, paged by the "LIMIT n OFFSET m" that the app appends
 * to the sort order.
 */
public class TestCallLog extends ContentProvider {
    /**
     * Static and shared by all tests; install() empties it.
     */
    static final List<Object[]> calls = new ArrayList<>();
    public static Cursor lastCursor;
    static final String[] COLUMNS = {CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE,
            CallLog.Calls.DURATION, CallLog.Calls.COUNTRY_ISO};

    public static void install() {
        calls.clear();
        // Registered under CallLog.AUTHORITY, so the app's call-log queries land here.
        Robolectric.setupContentProvider(TestCallLog.class, CallLog.AUTHORITY);
    }

    /**
     * Adds a call at the front; a duration of 0 is a missed call.
     */
    public static void add(String number, int type, long date, int duration, String countryIso) {
        // Inserting at index 0 keeps the list newest first only if calls are added in date order.
        calls.add(0, new Object[]{number, type, date, duration, countryIso});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int limit = Integer.MAX_VALUE;
        int offset = 0;
        // Example: "date DESC LIMIT 20 OFFSET 40" returns rows 40 to 59. Without that clause,
        // every call is returned; projection and selection are ignored.
        Matcher m = Pattern.compile("LIMIT (\\d+) OFFSET (\\d+)").matcher(sortOrder == null ? "" : sortOrder);
        if (m.find()) {
            limit = Integer.parseInt(m.group(1));
            offset = Integer.parseInt(m.group(2));
        }
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (int i = offset; i < calls.size() && i < offset + limit; i++)
            cursor.addRow(calls.get(i));
        // Kept so a test can inspect the cursor last handed out.
        return lastCursor = cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // The log is read-only here: writes change nothing and report 0 rows or null.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
