package org.zalvilix.muzutozvednout.data;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;

import java.util.Map;
import java.util.Objects;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.utils.support.Logger;

/**
 * Reads names from the device contacts. Every method logs failures and returns null, false or
 * empty results instead of throwing.
 */
public class ContactsReader {

    private Context context;

    public ContactsReader(MyApp app, Context context) {
        this.context = context;
    }

    public ContactInfo getContactInfo(String phoneNumber) {
        try
        {
            // A null number throws here, gets caught below, and the method returns null.
            if (phoneNumber.isEmpty()) {
                Logger.info("GetContactInfo.End is empty");
                return null;
            }

            Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            String[] mPhoneNumberProjection = { ContactsContract.PhoneLookup.DISPLAY_NAME };

            Cursor cursor = null;
            try
            {
                cursor = context.getContentResolver().query(lookupUri,mPhoneNumberProjection, null, null, null);
            }
            catch (Exception ex)
            {
                // Failures without the READ_CONTACTS permission are expected, so they are logged
                // only as warnings.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    Logger.logException(ex);
                } else {
                    Logger.logExceptionSilently(ex);
                }

                Logger.info("ContactInfo.GetContactInfo failed get DISPLAY_NAME query,try full query");

                try
                {
                    // Fallback query with all columns, used when the projected DISPLAY_NAME query
                    // throws.
                    cursor = context.getContentResolver().query(lookupUri,null, null, null, null);
                }
                catch (Exception ex2)
                {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                        Logger.logException(ex2);
                    } else {
                        Logger.logExceptionSilently(ex2);
                    }
                    cursor = null;
                }
            }

            try {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                        if (index >= 0) {
                            ContactInfo item = new ContactInfo();
                            item.number = phoneNumber;
                            item.displayName = cursor.getString(index);
                            return item;
                        }

                        // The name column is missing, so all available columns are logged to help
                        // diagnose it, and null is returned.
                        ContentValues cv = new ContentValues();
                        String columns[] = cursor.getColumnNames();
                        for (String columnName : columns) {
                            cv.put(columnName, cursor.getString(cursor.getColumnIndex(columnName)));
                        }
                        Logger.info("availableColumns=" + cv.toString());
                        Logger.logException(new Exception("Display Name Column Not Found!"));
                    }
                }
            } finally {
                if(cursor != null)
                    cursor.close();
            }
        }
        catch (Exception e)
        {
            Logger.logException(e);
        }
        return null;
    }

    public boolean hasContact(String phoneNumber)
    {
        ContactInfo info = getContactInfo(phoneNumber);
        return info != null;
    }

    public class ContactInfo {
        public String number;
        public String displayName;
    }

    /**
     * Fills items with number to name pairs from visible phone rows. Returns true only if at least
     * one pair was found.
     */
    private boolean loadPhoneNumbers(ContentValues items)
    {
        ContentResolver cr = context.getContentResolver();

        try
        {
            long startTime = System.currentTimeMillis();
            String[] projections1 = new String[]{ ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Data.IN_VISIBLE_GROUP, ContactsContract.Data.DISPLAY_NAME };
            Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,projections1,null,null, null);

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int indexPhone = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        int indexInGroup = cursor.getColumnIndex(ContactsContract.Data.IN_VISIBLE_GROUP);
                        int indexName = cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
                        while (true) {

                            int visible = cursor.getInt(indexInGroup);
                            if (visible == 1) {
                                String phoneNumber = cursor.getString(indexPhone);
                                String name = cursor.getString(indexName);
                                if (phoneNumber != null) {
                                    if (name != null) {
                                        // Numbers starting with "*" are skipped. A duplicate
                                        // number keeps the last name read.
                                        if (!phoneNumber.startsWith("*")) {
                                            items.put(phoneNumber, name);
                                        }
                                    }
                                }
                            }
                            if (!cursor.moveToNext()) {
                                break;
                            }
                        }
                    }
                }
                finally {
                    cursor.close();
                }
            }

            long diff = System.currentTimeMillis()-startTime;
            Logger.info("getInternalContacts1 readed in "+diff+" ms items="+String.valueOf(items.size()));

        }
        catch (Exception e)
        {
            Logger.logException(e);
        }

        boolean success = items.size() > 0;
        return success;
    }

    /**
     * Slower fallback: one phone query per contact that has a number.
     */
    private boolean loadContactNames(ContentValues items)
    {
        ContentResolver cr = context.getContentResolver();
        boolean firstRecord = false;
        long startTime = System.currentTimeMillis();

        try
        {
            String[] projections1 = new String[]{ ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER };
            String[] projections2 = new String[]{ ContactsContract.CommonDataKinds.Phone.NUMBER };
            Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI,projections1,null,null, null);

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int indexName = cursor.getColumnIndex("display_name");
                        int indexId = cursor.getColumnIndex("_id");
                        int indexPhone = cursor.getColumnIndex("has_phone_number");
                        while (true) {

                            String id = cursor.getString(indexId);
                            String name = cursor.getString(indexName);

                            int hasPhone = Integer.parseInt(cursor.getString(indexPhone));
                            if (hasPhone > 0) {

                                Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projections2, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);

                                if (pCur != null) {
                                    try {
                                        // A contact without phone rows is skipped.
                                        boolean hasRows = pCur.moveToFirst();
                                        int indexPCurNumber = pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                                        while (hasRows) {
                                            String phoneNumber = pCur.getString(indexPCurNumber);
                                            // Only the number before the first stored entry is
                                            // logged.
                                            if (!firstRecord) {
                                                Logger.info("getInternalContacts2 number="+phoneNumber);
                                            }
                                            if (!phoneNumber.startsWith("*")) {
                                                items.put(phoneNumber, name);
                                                firstRecord = true;
                                            }
                                            if (!pCur.moveToNext()) {
                                                break;
                                            }
                                        }
                                    }
                                    finally {
                                        pCur.close();
                                    }
                                }
                            }
                            if (!cursor.moveToNext()) {
                                break;
                            }
                        }
                    }
                } finally {
                    cursor.close();
                }
            }

        }
        catch (Exception e)
        {
            Logger.logException(e);
        }

        long diff = System.currentTimeMillis()-startTime;
        Logger.info("getInternalContacts2 readed in "+diff+" ms items="+String.valueOf(items.size()));

        boolean success = items.size() > 0;
        return success;
    }

    public ContentValues getContacts() {

        Logger.info("Contacts.GetContacts.Begin");

        ContentValues items = new ContentValues();

        // The per-contact name load runs only when the single phone query produced nothing.
        boolean success = this.loadPhoneNumbers(items);
        if (!success) {
            // Load by names
            this.loadContactNames(items);
        }

        if (items.size() == 0) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                Logger.logException(new Exception("Contacts.GetContacts gets zero contacts !"));
            } else {
                Logger.logExceptionSilently(new Exception("Contacts.GetContacts gets zero contacts !"));
            }
        }
        Logger.info("Contacts.GetContacts.End Loaded "+items.size()+" contacts");
        Logger.setCustomKey("contactsCount",String.valueOf(items.size()));

        return items;
    }

    /**
     * Order-independent sum of key and value hashes, so it changes when contacts change. Overflow
     * just wraps around, and different contact sets can still collide.
     */
    public long getContactsHash()
    {
        long hash = 0;
        ContentValues contacts = this.getContacts();
        for(Map.Entry<String, Object> entry: contacts.valueSet()) {
            hash += entry.getKey().hashCode() + Objects.hashCode(entry.getValue());
        }
        Logger.info("Contacts.GetContactsHash hash="+String.valueOf(hash));
        return hash;
    }

 }
