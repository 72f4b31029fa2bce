/*
 * Reads the device's contacts through the Android content provider into simple name and phone
 * lists. readContacts walks every contact row. For each contact it runs two more queries keyed by
 * the contact id, one for nicknames and one for phone numbers. A SecurityException from a query,
 * such as a missing contacts permission, is caught and leads to no data rather than an exception.
 */
package com.nokia.maps.nlp;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import java.util.ArrayList;
import java.util.Locale;

public class ContactReader
{
    /**
     * Names are lowercased with CR and LF removed; when the contact has a display name it is first
     * in names, followed by nicknames.
     */
    public static class ContactEntry
    {
        public ArrayList<String> names = null;
        public ArrayList<String> phones = null;
        
        ContactEntry(ArrayList<String> nameList, ArrayList<String> phoneList)
        {
            names = nameList;
            phones = phoneList;
        }
    }
    
    /**
     * Returns null if the query is refused or finds no rows, and a non-empty list otherwise; an
     * entry's phone list may be empty.
     */
    static ArrayList<ContactEntry> readContacts(final Context context)
    {
        ArrayList<ContactEntry> result = null;
        
        Cursor cursor = null;
        try { cursor = context.getContentResolver().query(Contacts.CONTENT_URI, null, null, null, null); }
        catch(SecurityException e) { return result; }
        
        if (cursor != null && cursor.moveToFirst())
        {
            result = new ArrayList<ContactEntry>();
            do
            {
                String id = cursor.getString(cursor.getColumnIndex(Contacts._ID));
                ArrayList<String> nicknames = readContactNicknames(context, id);
                String displayName = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
                // Inserted at index 0 after the nicknames are read, so the display name comes
                // before every nickname.
                if (displayName != null)
                    nicknames.add(0, displayName.toLowerCase(Locale.getDefault()).replaceAll("[\\n\\r]", ""));
                ArrayList<String> phones = readContactPhones(context, id);

                result.add(new ContactEntry(nicknames, phones));
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();

        return result;
    }
    
    /**
     * Never returns null: a refused query or a contact without nicknames gives an empty list.
     */
    static ArrayList<String> readContactNicknames(final Context context, final String contactId)
    {
        // The Data table holds rows of many kinds, so the MIME type condition keeps only nickname
        // rows of this contact.
        final String where = CommonDataKinds.Nickname.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?";
        final String[] params = new String[] { String.valueOf(contactId), CommonDataKinds.Nickname.CONTENT_ITEM_TYPE };
        
        Cursor cursor = null;
        try { cursor = context.getContentResolver().query(Data.CONTENT_URI, null, where, params, null); }
        catch(SecurityException e) {}
        
        ArrayList<String> result = new ArrayList<String>();
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                String nickname = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Nickname.DATA));
                if (nickname != null)
                    result.add(nickname.toLowerCase(Locale.getDefault()).replaceAll("[\\n\\r]", ""));
            }
            cursor.close();
        }
        
        return result;
    }
    
    /**
     * Never returns null; numbers are kept as stored, without lowercasing or cleanup.
     */
    static ArrayList<String> readContactPhones(final Context context, final String contactId)
    {
        Cursor cursor = null;
        try
        {
            cursor = context.getContentResolver().query(
                CommonDataKinds.Phone.CONTENT_URI, null,
                CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
        }
        catch(SecurityException e) {}
        
        
        ArrayList<String> result = new ArrayList<String>();
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                String number = cursor.getString(
                    cursor.getColumnIndex(CommonDataKinds.Phone.NORMALIZED_NUMBER));
                // Prefers the normalized form and falls back to the number as typed when no
                // normalized value is stored; rows with neither are skipped.
                if (number == null)
                    number = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER));
                if (number != null)
                    result.add(number);
            }
    
            cursor.close();
        }
        
        return result;
    }
}
