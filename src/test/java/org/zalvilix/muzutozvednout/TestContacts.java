package org.zalvilix.muzutozvednout;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * The phone's contacts for tests: answers the phone lookup and the phone list by number.
 */
public class TestContacts extends ContentProvider {
    /**
     * Static because Robolectric creates the provider itself. LinkedHashMap keeps rows in the
     * order given to install.
     */
    static final Map<String, String> contacts = new LinkedHashMap<>();

    /**
     * Takes alternating number and name arguments and drops contacts from earlier tests. A
     * trailing odd argument is ignored.
     */
    public static void install(String... numberNamePairs) {
        contacts.clear();
        for (int i = 0; i + 1 < numberNamePairs.length; i += 2)
            contacts.put(numberNamePairs[i], numberNamePairs[i + 1]);
        Robolectric.setupContentProvider(TestContacts.class, ContactsContract.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Lookup URIs carry the number as their last path segment. PhoneNumberUtils.compare lets
        // "+420 777 000 111" answer a lookup for "777000111".
        if (uri.toString().startsWith(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.toString())) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME});
            for (Map.Entry<String, String> contact : contacts.entrySet())
                if (PhoneNumberUtils.compare(contact.getKey(), uri.getLastPathSegment()))
                    cursor.addRow(new Object[]{contact.getValue()});
            return cursor;
        }
        // Every other URI gets the whole phone list. Selection and projection are ignored, and
        // every row is marked as in a visible group.
        MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.Data.IN_VISIBLE_GROUP, ContactsContract.Data.DISPLAY_NAME});
        for (Map.Entry<String, String> contact : contacts.entrySet())
            cursor.addRow(new Object[]{contact.getKey(), 1, contact.getValue()});
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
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
