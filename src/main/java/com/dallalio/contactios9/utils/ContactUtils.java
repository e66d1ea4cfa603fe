/*
 * Changes stored contacts in the platform contacts provider through the ContentResolver.
 * deleteContact finds raw contact ids by number and name and deletes them one by one.
 * updateContact and the two photo methods update the data rows they select by contact id and MIME
 * type, and each of these three returns false at once for a null id.
 */
package com.dallalio.contactios9.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import com.dallalio.contactios9.entities.BaseContactEntity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Edits of stored contacts: delete, rename/renumber, photo change. */
public class ContactUtils {
    /**
     * Selects the data rows of one contact that are of one kind; the arguments are the contact id,
     * then the MIME type.
     */
    private static final String CONTACT_AND_MIMETYPE =
            ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?";

    /** Deletes the raw contacts having this number and name; true when something was deleted. */
    public static boolean deleteContact(Context context, String phone, String name) {
        ContentResolver resolver = context.getContentResolver();
        List<String> ids = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(Phone.CONTENT_URI, new String[]{Phone.RAW_CONTACT_ID},
                    Phone.NUMBER + "=? AND " + Phone.DISPLAY_NAME + "=?", new String[]{phone, name}, null);
            // The ids are collected first and deleted afterwards; an id listed twice only adds 0
            // on its second delete.
            while (cursor != null && cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
            int deleted = 0;
            for (String id : ids) {
                deleted += resolver.delete(ContactsContract.RawContacts.CONTENT_URI,
                        ContactsContract.RawContacts._ID + "=?", new String[]{id});
            }
            // Returns false when no row matched, and also when any exception is thrown.
            return deleted > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /** Writes the entity's name and number into its contact's data rows; true when a row changed. */
    public static boolean updateContact(Context context, BaseContactEntity contact) {
        String id = contact.getContactId();
        if (id == null) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues name = new ContentValues();
        name.put(StructuredName.DISPLAY_NAME, contact.getName());
        // Every name row of the contact gets the new display name, and the update below gives
        // every phone row of the contact the same number.
        int changed = resolver.update(ContactsContract.Data.CONTENT_URI, name, CONTACT_AND_MIMETYPE,
                new String[]{id, StructuredName.CONTENT_ITEM_TYPE});
        ContentValues number = new ContentValues();
        number.put(Phone.NUMBER, contact.getNumber());
        changed += resolver.update(ContactsContract.Data.CONTENT_URI, number, CONTACT_AND_MIMETYPE,
                new String[]{id, Phone.CONTENT_ITEM_TYPE});
        // True when either update touched a row, so a contact with no phone row still returns true
        // when its name row changed.
        return changed > 0;
    }

    /** Stores the bitmap as the contact's photo (updates its photo row or adds one). */
    public static boolean updatePhoto(Context context, Bitmap bitmap, String contactId) {
        if (contactId == null) {
            return false;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            ContentValues values = new ContentValues();
            values.put(Photo.PHOTO, out.toByteArray());
            ContentResolver resolver = context.getContentResolver();
            int updated = resolver.update(ContactsContract.Data.CONTENT_URI, values, CONTACT_AND_MIMETYPE,
                    new String[]{contactId, Photo.CONTENT_ITEM_TYPE});
            // An existing photo row is overwritten, and a new row is inserted only when there is
            // none.
            if (updated > 0) {
                return true;
            }
            // Contact id == raw contact id (no aggregation).
            values.put(ContactsContract.Data.RAW_CONTACT_ID, contactId);
            values.put(ContactsContract.Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
            return resolver.insert(ContactsContract.Data.CONTENT_URI, values) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Removes the contact's photo rows; true unless the removal failed. */
    public static boolean deletePhoto(Context context, String contactId) {
        if (contactId == null) {
            return false;
        }
        try {
            context.getContentResolver().delete(ContactsContract.Data.CONTENT_URI, CONTACT_AND_MIMETYPE,
                    new String[]{contactId, Photo.CONTENT_ITEM_TYPE});
            // True even when the contact had no photo row and nothing was deleted.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
