package org.zalvilix.muzutozvednout.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.zalvilix.muzutozvednout.AppTestBase;
import org.zalvilix.muzutozvednout.TestContacts;

public class ContactsReaderTest extends AppTestBase {
    /** Contacts whose phone list query answers nothing, so the app reads them contact by contact. */
    public static class ContactsOneByOne extends TestContacts {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor;
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                cursor = new MatrixCursor(new String[]{"_id", "display_name", "has_phone_number"});
                // Contact 1 has no name, contact 2 has no phone rows, and only contact 3 has both.
                cursor.addRow(new Object[]{"1", null, "1"});
                cursor.addRow(new Object[]{"2", "Bob", "1"});
                cursor.addRow(new Object[]{"3", "Carol", "1"});
                return cursor;
            }
            cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            // contact 2 has a number flagged but no phone rows
            if (selectionArgs != null && !selectionArgs[0].equals("2"))
                cursor.addRow(new Object[]{"+42060" + selectionArgs[0] + "000000"});
            return cursor;
        }
    }

    @Test
    public void contactsReadOneByOneSkipThoseWithoutNumbers() {
        // Replaces the contacts provider that AppTestBase set up.
        Robolectric.setupContentProvider(ContactsOneByOne.class, ContactsContract.AUTHORITY);
        ContactsReader reader = app().contacts;
        ContentValues contacts = reader.getContacts();
        // Contact 2 is skipped, contact 1 is kept with a null name, and the hash must not change
        // between calls.
        assertEquals(2, contacts.size());
        assertNull(contacts.getAsString("+420601000000"));
        assertEquals("Carol", contacts.getAsString("+420603000000"));
        assertEquals(reader.getContactsHash(), reader.getContactsHash());
    }
}
