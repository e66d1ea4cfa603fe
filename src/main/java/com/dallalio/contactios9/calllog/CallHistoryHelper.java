/*
 * Reads and edits the Android call log and contacts provider through static methods that share no
 * state. loadRecentCalls walks call-log rows newest first and uses findRecentIndex to fold each
 * row into a group with the same number, call type and calendar day; each new group is filled in
 * once by lookupRecentName. loadContacts and lookupContact read the contacts provider, and
 * loadContactList reads saved contacts from CallPreferences. deleteNumberFromCallLog removes rows
 * that hold a number either in the local form loadRecentCalls produces or in its "+"-prefixed
 * form. The async tasks call the loading methods off the UI thread.
 */
package com.dallalio.contactios9.calllog;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.util.Log;

import com.dallalio.contactios9.entities.CallEntry;
import com.dallalio.contactios9.entities.ContactEntity;
import com.dallalio.contactios9.entities.RecentEntity;
import com.dallalio.contactios9.utils.CallPreferences;
import com.dallalio.contactios9.utils.FileUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CallHistoryHelper {

    /**
     * Deletes every call-log row of the number, one row at a time by _ID: rows that hold it as it
     * is and, for a number starting with 0, rows that hold it as loadRecentCalls read it before
     * rewriting it, with "+" and a two-digit country code. Returns 1 when all matches were removed,
     * and also when nothing matched. Returns -1 on the first delete that removes nothing or on any
     * exception; rows already deleted stay deleted.
     */
    public static int deleteNumberFromCallLog(Context context, String number) {
        Cursor c = null;
        try {
            // In LIKE, each "_" stands for one character of the country code.
            String[] params = {number, number.startsWith("0") ? "+__" + number.substring(1) : number};
            // Example: for 0612345678 the parameters are 0612345678 and +__612345678, so a row
            // stored as +33612345678 also matches. A null cursor makes moveToFirst throw, which is
            // reported as -1.
            c = context.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI, null, CallLog.Calls.NUMBER + " = ? OR "
                            + CallLog.Calls.NUMBER + " LIKE ? ",
                    params, CallLog.Calls.DATE + " ASC");

            if (c.moveToFirst()) {
                do {
                    // Deleting by _ID removes exactly the row under the cursor; a zero count stops
                    // the loop at once.
                    int rowId = c.getInt(c.getColumnIndex(CallLog.Calls._ID));
                    int deletedRows = context.getContentResolver().delete(CallLog.Calls.CONTENT_URI,
                            CallLog.Calls._ID + " = ? ", new String[]{String.valueOf(rowId)});

                    if (deletedRows <= 0) {
                        return -1;
                    }
                } while (c.moveToNext());
            }

            return 1;
        } catch (Exception e) {
            Log.v("deleteNumber", "Exception, unable to remove # from call log: " + e.toString());
            return -1;
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Returns the position of the first group whose number equals number and whose first call has
     * the same type and falls on the same day and year as callDate, or -1 if none does. Each group
     * must hold at least one call, since its first call is read. Because loadRecentCalls reads
     * newest first, that first call is the group's newest. Example: missed calls from one number
     * at 18:00 and 09:00 with an incoming call at 12:00 between them give two groups, and the
     * 09:00 call joins the 18:00 missed group.
     */
    public static int findRecentIndex(String number, int type, List<RecentEntity> recentList,
                                      Calendar callDate) {

        int i = 0;
        for (RecentEntity recent : recentList) {
            boolean sameDay = false;
            boolean sameYear = false;

            if (callDate.get(Calendar.DAY_OF_YEAR) == recent.getCalls().get(0).getCalendar().get(Calendar.DAY_OF_YEAR))
                sameDay = true;

            // Day of year repeats every year, so the year is checked as well; 1 March of two
            // different years stays in separate groups.
            if (callDate.get(Calendar.YEAR) == recent.getCalls().get(0).getCalendar().get(Calendar.YEAR))
                sameYear = true;

            if (number.equals(recent.getNumber())
                    && type == recent.getCalls().get(0).getType()
                    && sameDay && sameYear) {
                return i;
            }

            i++;
        }
        return -1;
    }


    /**
     * Returns visible contacts that have a phone number and a non-null name, one entity per
     * contact ID, sorted with ContactNameComparator. The Phone table has one row per number, so a
     * contact with two numbers yields two rows; only the first row seen is kept, with that row's
     * number. A null cursor gives an empty list.
     */
    public static List<ContactEntity> loadContacts(Context context) {
        List<ContactEntity> contactList = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                , ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_PRIMARY
                , ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.Contacts.SORT_KEY_PRIMARY,
                ContactsContract.CommonDataKinds.Phone.PHOTO_URI
        };
        String selection = ContactsContract.Contacts.IN_VISIBLE_GROUP + "=1 "
                + "and " + ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1 "
                + "and " + ContactsContract.Contacts.DISPLAY_NAME + " IS NOT NULL";

        // Ordering by SORT_KEY_PRIMARY sets the order kept by names that ContactNameComparator
        // ranks as equal, because Collections.sort is stable.
        Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, selection, null, ContactsContract.Contacts.SORT_KEY_PRIMARY
        );

        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    Set<String> contactIds = new HashSet<>();
                    while (cursor.moveToNext()) {
                        // A failure on one row skips only that row, and the loop goes on with the
                        // next.
                        try {
                            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

                            //check not include duplicate contacts.
                            if (!contactIds.contains(contactId)) {

                                String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_PRIMARY));
                                String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                                ContactEntity contact = new ContactEntity();
                                contact.setContactId(contactId);
                                contact.setName(contactName);

                                //track for contact photo
                                String photoUri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                                if (photoUri != null)
                                    contact.setPhotoPath(FileUtils.loadFromUri(context, Uri.parse(photoUri)));

                                contact.setNumber(phoneNumber);
                                contactList.add(contact);
                                // The ID is recorded only after the entity is added, so a row that
                                // throws earlier leaves that contact open to a later row.
                                contactIds.add(contactId);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                // This order replaces the provider order; if sorting throws, the exception is
                // caught below and the list is returned in whatever order it was left.
                Collections.sort(contactList, new ContactNameComparator());

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return contactList;
    }

    /**
     * Sets contact ID, display name, label and photo on recent from the first PhoneLookup match for
     * its number. With no match only the label is set, to "Mobile"; a null cursor leaves recent
     * unchanged.
     */
    private static void lookupRecentName(Context context, RecentEntity recent) {
        Cursor nameCursor = null;
        try {
            String[] projection = new String[]{
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID, ContactsContract.PhoneLookup.LABEL,
                    ContactsContract.PhoneLookup.TYPE,
                    ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
            };
            // The number is URI-encoded so characters such as "+" or "#" stay within one path
            // segment.
            Uri baseUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(recent.getNumber()));
            if (baseUri != null)
                nameCursor = context.getContentResolver().query(baseUri, projection, null, null, null);

            if (nameCursor != null) {
                if (nameCursor.moveToFirst()) {
                    String contactId = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.Contacts._ID));
                    String contactDisplayName = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                    int typeColumn = nameCursor.getColumnIndex(ContactsContract.PhoneLookup.TYPE);
                    int labelColumn = nameCursor.getColumnIndex(ContactsContract.PhoneLookup.LABEL);
                    String photoUri = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));

                    String label = null;

                    int typeValue = nameCursor.getInt(typeColumn);

                    // A custom type keeps the label the user typed; any other type gets the
                    // platform's localized name for that type.
                    if (typeValue == ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM)
                        label = nameCursor.getString(labelColumn);
                    else
                        label = ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), typeValue, "Mobile").toString();

                    recent.setContactId(contactId);
                    recent.setName(contactDisplayName);
                    recent.setLabel(label);
                    if (photoUri != null)
                        recent.setPhotoPath(FileUtils.loadFromUri(context, Uri.parse(photoUri)));
                } else
                    recent.setLabel("Mobile");
            }
        } catch (NumberFormatException e) {
            // Only NumberFormatException is caught here; any other exception goes to the caller,
            // and in loadRecentCalls that ends the scan.
            e.printStackTrace();
        } finally {
            if (nameCursor != null) nameCursor.close();
        }
    }

    /**
     * Resolves one phone number to a contact in the same way lookupRecentName fills a recent, but
     * returns a new ContactEntity whose number is the one passed in. Returns null when nothing
     * matches, when the cursor is null or when any exception occurs; unlike lookupRecentName, it
     * sets no "Mobile" label on a miss.
     */
    public static ContactEntity lookupContact(Context context, String phoneNumber) {
        ContactEntity contact = null;
        Cursor nameCursor = null;

        try {
            String[] projection = new String[]{
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID, ContactsContract.PhoneLookup.LABEL,
                    ContactsContract.PhoneLookup.TYPE,
                    ContactsContract.CommonDataKinds.Phone.PHOTO_URI
            };
            Uri baseUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            nameCursor = context.getContentResolver().query(baseUri, projection, null, null, null);

            if (nameCursor != null) {
                if (nameCursor.moveToFirst()) {
                    String contactId = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.Contacts._ID));
                    String contactDisplayName = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                    int typeColumn = nameCursor.getColumnIndex(ContactsContract.PhoneLookup.TYPE);
                    int labelColumn = nameCursor.getColumnIndex(ContactsContract.PhoneLookup.LABEL);
                    String photoUri = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                    String label = null;

                    int typeValue = nameCursor.getInt(typeColumn);

                    if (typeValue == ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM)
                        label = nameCursor.getString(labelColumn);
                    else
                        label = ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), typeValue, "Mobile").toString();

                    contact = new ContactEntity();
                    contact.setContactId(contactId);
                    contact.setName(contactDisplayName);
                    contact.setLabel(label);
                    contact.setNumber(phoneNumber);
                    if (photoUri != null)
                        contact.setPhotoPath(FileUtils.loadFromUri(context, Uri.parse(photoUri)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (nameCursor != null) nameCursor.close();
        }
        return contact;

    }

    /**
     * Groups the whole call log into RecentEntity objects, newest group first. Each row either
     * joins the group that findRecentIndex picks, adding only a CallEntry, or starts a new group.
     * A new group takes the cached call-log name and is then passed to lookupRecentName, so the
     * contacts provider is queried once per group, not once per row. Any exception stops the scan
     * and the groups built so far are returned; a null cursor gives an empty list.
     */
    public static List<RecentEntity> loadRecentCalls(Context context) {
        List<RecentEntity> recentCallList = new ArrayList<>();
        // Descending date order makes the first CallEntry of each group its newest, which is the
        // entry findRecentIndex compares against.
        Cursor cursor = context.getContentResolver()
                .query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DATE + " DESC");

        try {


            if (cursor != null) {
                int numberColumn = cursor.getColumnIndex(CallLog.Calls.NUMBER);
                int typeColumn = cursor.getColumnIndex(CallLog.Calls.TYPE);
                int dateColumn = cursor.getColumnIndex(CallLog.Calls.DATE);
                int durationColumn = cursor.getColumnIndex(CallLog.Calls.DURATION);
                int nameColumn = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);

                if (cursor.moveToFirst()) {
                    // Example: +33612345678 becomes 0612345678, since the first three characters
                    // are dropped and a 0 is put in front; a number without a leading "+" is kept
                    // as read.
                    do {
                        // The rewritten number, not the raw one, is the grouping key and the
                        // number stored on the entity; deleteNumberFromCallLog finds both forms.
                        // A null number throws and ends the scan.
                        String number = cursor.getString(numberColumn);
                        //replace a leading "+" and two-digit country code with 0 for name lookup
                        if (number.startsWith("+") && number.length() >= 3)
                            number = "0" + number.substring(3, number.length());

                        String callTypeCode = cursor.getString(typeColumn);
                        String dateMillis = cursor.getString(dateColumn);
                        // DATE is read as text and parsed; a non-numeric value throws and ends the
                        // scan like any other failure.
                        Date callDayTime = new Date(Long.valueOf(dateMillis));

                        // cal carries the call's day and year for grouping; getInstance uses the
                        // default time zone, so calls are grouped by local calendar day.
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(Long.valueOf(dateMillis));

                        String duration = cursor.getString(durationColumn);
                        String callAlias = cursor.getString(nameColumn);
                        int callType = Integer.parseInt(callTypeCode);

                        int recentIndex = findRecentIndex(number, callType, recentCallList, cal);

                        // A row that joins an existing group has its cached name ignored; name and
                        // label come only from the group's first, newest row and its lookup.
                        if (recentIndex >= 0) {
                            CallEntry callEntry = new CallEntry();
                            callEntry.setTimestamp(dateMillis);
                            callEntry.setDate(callDayTime);
                            callEntry.setDuration(duration);
                            callEntry.setType(callType);
                            callEntry.setCalendar(cal);
                            recentCallList.get(recentIndex).getCalls().add(callEntry);
                        } else {
                            RecentEntity recent = new RecentEntity();
                            recent.setNumber(number);

                            // An empty cached name is treated like a missing one; lookupRecentName
                            // below may replace the name with the contact's display name.
                            if (callAlias != null && !callAlias.equalsIgnoreCase(""))
                                recent.setName(callAlias);

                            CallEntry callEntry = new CallEntry();
                            callEntry.setType(callType);
                            callEntry.setTimestamp(dateMillis);
                            callEntry.setDate(callDayTime);
                            callEntry.setDuration(duration);
                            callEntry.setCalendar(cal);

                            recent.getCalls().add(callEntry);
                            // The lookup runs after the first call is added and before the group
                            // is listed, and it uses the rewritten number.
                            lookupRecentName(context, recent);
                            recentCallList.add(recent);
                        }

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }


        return recentCallList;
    }

    /**
     * Unlike loadContacts, this reads the contact list kept by CallPreferences, not the contacts
     * provider.
     */
    public static List<ContactEntity> loadContactList(Context context) {
        return CallPreferences.getContactList(context);
    }


}
