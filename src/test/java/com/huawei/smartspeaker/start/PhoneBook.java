package com.huawei.smartspeaker.start;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's address book for the start command (-Dcontacts="Name=number;Name=number"): the contacts provider
 * answers the phone numbers (ContactsContract's data/phones) with these entries, as a phone's contacts app would.
 * Reading it still takes the READ_CONTACTS permission the app asks for. Not a test.
 */
public final class PhoneBook extends ContentProvider {
    private static final List<String[]> ENTRIES = new ArrayList<>();

    /** Puts the contacts of spec into the phone's address book. */
    static void install(String spec, PrintStream out) {
        for (String pair : spec.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                ENTRIES.add(new String[] {pair.substring(0, eq).trim(), pair.substring(eq + 1).trim()});
            }
        }
        if (ENTRIES.isEmpty()) {
            return;
        }
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        out.println("start: the phone's address book holds " + ENTRIES.size() + " contact(s)");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[] {ContactsContract.Contacts._ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        MatrixCursor cursor = new MatrixCursor(columns);
        if (!uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
            return cursor;
        }
        for (int i = 0; i < ENTRIES.size(); i++) {
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                row[c] = value(columns[c], i);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static Object value(String column, int index) {
        switch (column) {
            case ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME:
                return ENTRIES.get(index)[0];
            case ContactsContract.CommonDataKinds.Phone.NUMBER:
                return ENTRIES.get(index)[1];
            case ContactsContract.CommonDataKinds.Phone.NAME_RAW_CONTACT_ID:
            case ContactsContract.CommonDataKinds.Phone.CONTACT_ID:
            case ContactsContract.Contacts._ID:
                return index + 1;
            default:
                return null;
        }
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
