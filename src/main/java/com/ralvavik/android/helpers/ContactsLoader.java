package com.ralvavik.android.helpers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.Contact;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's address book (READ_CONTACTS must be granted) into Contact models. The five
 * load passes share one map from contact id to Contact: loadContacts(Map) creates the entries, and
 * the other passes add emails, phone numbers, name parts and company to contacts already in it.
 * Every pass blocks, so it must run off the main thread.
 */
public class ContactsLoader {
    public static final String TAG = "[ContactsLoader] ";

    public Context context;
    /** Whether the import was started from an invite call to action; kept in each contact's referrer. */
    public boolean fromInviteCta;
    /** How long the last full load took. */
    public long loadTimeMillis;

    public ContactsLoader(Context context, boolean fromInviteCta) {
        this.context = context;
        this.fromInviteCta = fromInviteCta;
    }

    /**
     * Runs all five passes and returns every contact found, timing the whole load in
     * loadTimeMillis.
     */
    public List<Contact> loadContacts() {
        long startTime = System.currentTimeMillis();
        Map<Long, Contact> contactMap = new HashMap<>();
        loadContacts(contactMap);
        loadEmails(contactMap);
        loadPhoneNumbers(contactMap);
        loadNames(contactMap);
        loadOrganizations(contactMap);
        loadTimeMillis = System.currentTimeMillis() - startTime;
        Logger.getInstance().log2(LogLevel.INFO, TAG + "Loaded " + contactMap.size() + " contacts in " + loadTimeMillis + " ms");
        return new ArrayList<Contact>(contactMap.values());
    }

    /**
     * Adds one Contact per address book entry, keyed by its id, with its display name.
     */
    public void loadContacts(Map<Long, Contact> contacts) {
        Cursor cursor = query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, null);
        if (cursor == null) return;
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                contacts.put(id, new Contact(String.valueOf(id), cursor.getString(1), "address_book", fromInviteCta ? "invite_cta" : null));
            }
        } finally {
            cursor.close();
        }
    }

    public void loadEmails(Map<Long, Contact> contacts) {
        Cursor cursor = query(Email.CONTENT_URI, new String[]{Email.CONTACT_ID, Email.ADDRESS}, null);
        if (cursor == null) return;
        try {
            while (cursor.moveToNext()) {
                Contact contact = contacts.get(cursor.getLong(0));
                String address = cursor.getString(1);
                if (contact != null && StringUtils.isNotBlank(address)) {
                    contact.addEmail(address.trim());
                }
            }
        } finally {
            cursor.close();
        }
    }

    public void loadPhoneNumbers(Map<Long, Contact> contacts) {
        Cursor cursor = query(Phone.CONTENT_URI, new String[]{Phone.CONTACT_ID, Phone.NUMBER, Phone.TYPE, Phone.LABEL}, null);
        if (cursor == null) return;
        try {
            while (cursor.moveToNext()) {
                Contact contact = contacts.get(cursor.getLong(0));
                String number = cursor.getString(1);
                if (contact != null && StringUtils.isNotBlank(number)) {
                    contact.addPhoneNumber(number, cursor.getInt(2), cursor.getString(3));
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Fills first, middle and last name from the structured name rows.
     */
    public void loadNames(Map<Long, Contact> contacts) {
        Cursor cursor = query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data.CONTACT_ID,
                StructuredName.GIVEN_NAME, StructuredName.MIDDLE_NAME, StructuredName.FAMILY_NAME}, StructuredName.CONTENT_ITEM_TYPE);
        if (cursor == null) return;
        try {
            while (cursor.moveToNext()) {
                Contact contact = contacts.get(cursor.getLong(0));
                if (contact != null) {
                    contact.setFirstName(StringUtils.defaultString(cursor.getString(1)));
                    contact.setMiddleName(StringUtils.defaultString(cursor.getString(2)));
                    contact.setLastName(StringUtils.defaultString(cursor.getString(3)));
                }
            }
        } finally {
            cursor.close();
        }
    }

    public void loadOrganizations(Map<Long, Contact> contacts) {
        Cursor cursor = query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data.CONTACT_ID,
                Organization.COMPANY}, Organization.CONTENT_ITEM_TYPE);
        if (cursor == null) return;
        try {
            while (cursor.moveToNext()) {
                Contact contact = contacts.get(cursor.getLong(0));
                if (contact != null) {
                    contact.setCompany(StringUtils.defaultString(cursor.getString(1)));
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Queries the contacts provider; a non-null mimeType limits the rows to that data kind. Null
     * when the provider is unavailable.
     */
    public Cursor query(Uri uri, String[] projection, String mimeType) {
        ContentResolver resolver = context.getContentResolver();
        if (mimeType == null) {
            return resolver.query(uri, projection, null, null, null);
        }
        return resolver.query(uri, projection, ContactsContract.Data.MIMETYPE + " = ?", new String[]{mimeType}, null);
    }
}
