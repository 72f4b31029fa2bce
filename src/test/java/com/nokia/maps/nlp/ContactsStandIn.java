/*
 * Fakes the contacts content provider for Robolectric tests. register turns the given contacts
 * into rows of a static list and installs the provider under the contacts authority, and query
 * answers from those rows. A query on the contacts URI lists every row's id and display name. Any
 * other URI is a per-contact lookup keyed by args[0], answering with phone numbers for the phone
 * URI and nicknames otherwise.
 */
package com.nokia.maps.nlp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the device's contacts provider, which Robolectric lacks: answers the three
 * queries ContactReader makes (contacts; a contact's nicknames; a contact's phones).
 */
public class ContactsStandIn extends ContentProvider {

    // id, display name, nickname (or null), phone
    private static final List<String[]> s_rows = new ArrayList<>();

    static void register(String[]... contacts) {
        s_rows.clear();
        for (String[] c : contacts) {
            // Ids are 1-based positions, so the first contact gets "1". Clearing the list first
            // keeps ids matching the order of the latest register call.
            s_rows.add(new String[] {String.valueOf(s_rows.size() + 1), c[0], c[1], c[2]});
        }
        // A new provider instance is built on every call, but the rows live in the static list, so
        // every instance answers alike.
        Robolectric.buildContentProvider(ContactsStandIn.class).create(ContactsContract.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        boolean phones = uri.equals(Phone.CONTENT_URI);
        MatrixCursor cursor = uri.equals(Contacts.CONTENT_URI)
                ? new MatrixCursor(new String[] {Contacts._ID, Contacts.DISPLAY_NAME})
                : new MatrixCursor(phones ? new String[] {Phone.NORMALIZED_NUMBER, Phone.NUMBER} : new String[] {Nickname.NAME});
        for (String[] r : s_rows) {
            // The phone cursor also has two columns, so the !phones check is what singles out the
            // contacts cursor, the only query that returns all rows.
            if (cursor.getColumnCount() == 2 && !phones) {
                cursor.addRow(new Object[] {r[0], r[1]});
            } else if (r[0].equals(args[0])) {
                if (phones) {
                    // The normalized number is left null, so only the raw number column carries
                    // the phone.
                    cursor.addRow(new Object[] {null, r[3]});
                } else if (r[2] != null) {
                    cursor.addRow(new Object[] {r[2]});
                }
            }
        }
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
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
