/*
 * Every reader and writer opens the same private SharedPreferences file through prefs, and each
 * change is stored with apply(). Favorites make a round trip: readFavorites parses the stored JSON
 * text, the add, update and save methods change the array, and writeFavorites stores it whole
 * again. getContactList turns the stored objects back into entities flagged as favorites. Settings
 * read as on and call state flags as off until they are first written. getMyContact reads the
 * phone's own number and the device profile rather than this file.
 */
package com.dallalio.contactios9.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.dallalio.contactios9.calllog.CallHistoryHelper;
import com.dallalio.contactios9.entities.ContactEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * App settings, call state flags and the favorites list, kept in the "call_preferences"
 * SharedPreferences file. Favorites are stored as a JSON array of {id,name,number,photo,label}.
 */
public class CallPreferences {
    /**
     * Name of the preferences file; every key below lives in it, so renaming it loses all stored
     * values.
     */
    private static final String FILE = "call_preferences";
    private static final String KEY_FAVORITES = "favorites";
    private static final String KEY_INCOMING_ENABLED = "incoming_enabled";
    private static final String KEY_OUTGOING_ENABLED = "outgoing_enabled";
    private static final String KEY_TOUCH_SOUND = "touch_sound_enabled";
    private static final String KEY_CALL_SCREEN = "call_screen_enabled";
    private static final String KEY_INCOMING_CALL = "incoming_call";
    private static final String KEY_OUTGOING_CALL = "outgoing_call";
    private static final String KEY_CALL_ANSWERED = "call_answered";
    private static final String KEY_HOME_ACTIVE = "home_active";
    private static final String KEY_OPEN_CONTACTS = "open_contacts";
    private static final String KEY_OPEN_NEW_CONTACT = "open_new_contact";

    /**
     * The lookup is repeated on every access, and the platform hands back the same cached instance
     * for the same file name.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after already sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // A key that was never written reads as the empty string, not null.
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    // ---- favorites ----

    private static JSONArray readFavorites(Context context) {
        try {
            // A missing key reads as "[]", so the first add starts from an empty array.
            return new JSONArray(prefs(context).getString(KEY_FAVORITES, "[]"));
        } catch (JSONException e) {
            // Unparseable text is treated as no favorites, and the next write replaces it.
            return new JSONArray();
        }
    }

    private static void writeFavorites(Context context, JSONArray array) {
        prefs(context).edit().putString(KEY_FAVORITES, array.toString()).apply();
    }

    /**
     * JSONObject.put with a null value removes the key, so null fields are left out of the object
     * and opt reads them back as null.
     */
    private static JSONObject toJson(ContactEntity contact) {
        JSONObject o = new JSONObject();
        try {
            o.put("id", contact.getContactId());
            o.put("name", contact.getName());
            o.put("number", contact.getNumber());
            o.put("photo", contact.getPhotoPath());
            o.put("label", contact.getLabel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    private static String opt(JSONObject o, String key) {
        // isNull is true for a missing key and for a JSON null; checking it first keeps both as
        // null, where optString would turn a JSON null into the text "null".
        return o.isNull(key) ? null : o.optString(key, null);
    }

    /** Index of the stored favorite with the same non-null id or the same number, or -1. */
    private static int indexOf(JSONArray array, ContactEntity contact) {
        // Example: a stored {id:"7",number:"555"} and a contact with id "9" and number "555" match
        // at index 0 by number; a stored entry with a null number can match only by id.
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) continue;
            String id = opt(o, "id");
            String number = opt(o, "number");
            if ((contact.getContactId() != null && contact.getContactId().equals(id))
                    || (number != null && number.equals(contact.getNumber()))) {
                return i;
            }
        }
        return -1;
    }

    /** Appends the contact to the favorites; false when it is already one. */
    public static boolean addFavorite(Context context, ContactEntity contact) {
        JSONArray array = readFavorites(context);
        // A duplicate leaves the stored list untouched.
        if (indexOf(array, contact) >= 0) {
            return false;
        }
        if (contact.getLabel() == null) {
            // the pick list's contacts carry no number type: the favorites row shows the phone's own
            ContactEntity found = CallHistoryHelper.lookupContact(context, contact.getNumber());
            if (found != null) {
                // This also changes the caller's entity, before it is turned into JSON below.
                contact.setLabel(found.getLabel());
            }
        }
        // New favorites go to the end, and getContactList returns them in that order.
        array.put(toJson(contact));
        writeFavorites(context, array);
        return true;
    }

    /** Replaces the stored favorite matching the contact. */
    public static void updateFavorite(Context context, ContactEntity contact) {
        JSONArray array = readFavorites(context);
        int index = indexOf(array, contact);
        // A contact with no stored match is neither added nor written.
        if (index >= 0) {
            try {
                // Putting at an existing index replaces that element, so the favorite keeps its
                // position.
                array.put(index, toJson(contact));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            writeFavorites(context, array);
        }
    }

    public static void saveFavorites(Context context, List<ContactEntity> contacts) {
        // Replaces the whole stored list with the given contacts in their order; an empty list
        // stores "[]".
        JSONArray array = new JSONArray();
        for (ContactEntity contact : contacts) {
            array.put(toJson(contact));
        }
        writeFavorites(context, array);
    }

    /** The stored favorites, in their saved order. */
    public static List<ContactEntity> getContactList(Context context) {
        JSONArray array = readFavorites(context);
        List<ContactEntity> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            // Entries that are not JSON objects are skipped instead of failing the whole list.
            if (o == null) continue;
            ContactEntity contact = new ContactEntity();
            contact.setContactId(opt(o, "id"));
            contact.setName(opt(o, "name"));
            contact.setNumber(opt(o, "number"));
            contact.setPhotoPath(opt(o, "photo"));
            contact.setLabel(opt(o, "label"));
            // Every entry read from the file counts as a favorite.
            contact.setFavorite(true);
            list.add(contact);
        }
        return list;
    }

    /** The user's own entry: the line number and the profile's name and photo. Never null. */
    public static ContactEntity getMyContact(Context context) {
        ContactEntity me = new ContactEntity();
        String number = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission this throws SecurityException and the number
            // falls back to empty; getLine1Number can also return null, which gives empty too.
            number = tm.getLine1Number();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        me.setNumber(number == null ? "" : number);
        Cursor cursor = null;
        try {
            // Profile.CONTENT_URI holds the device owner's own contact; the two projected columns
            // are read below by index 0 and 1.
            cursor = context.getContentResolver().query(ContactsContract.Profile.CONTENT_URI,
                    new String[]{ContactsContract.Profile.DISPLAY_NAME, ContactsContract.Profile.PHOTO_URI},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                me.setName(cursor.getString(0));
                String photoUri = cursor.getString(1);
                if (photoUri != null) {
                    // The photo is copied into the app's cache folder, so photoPath holds a local
                    // file path, or null when the copy fails.
                    me.setPhotoPath(FileUtils.loadFromUri(context, Uri.parse(photoUri)));
                }
            }
        } catch (Exception e) {
            // Any failure here leaves the entity with just its number; the name and photo stay
            // unset.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on both the normal and the failing path.
            if (cursor != null) cursor.close();
        }
        return me;
    }

    // ---- settings ----

    public static boolean isIncomingEnabled(Context context) {
        // Settings are on until the user turns them off.
        return getBoolean(context, KEY_INCOMING_ENABLED, true);
    }

    public static void setIncomingEnabled(Context context, boolean enabled) {
        putBoolean(context, KEY_INCOMING_ENABLED, enabled);
    }

    public static boolean isOutgoingEnabled(Context context) {
        return getBoolean(context, KEY_OUTGOING_ENABLED, true);
    }

    public static void setOutgoingEnabled(Context context, boolean enabled) {
        putBoolean(context, KEY_OUTGOING_ENABLED, enabled);
    }

    public static boolean isTouchSoundEnabled(Context context) {
        return getBoolean(context, KEY_TOUCH_SOUND, true);
    }

    public static void setTouchSoundEnabled(Context context, boolean enabled) {
        putBoolean(context, KEY_TOUCH_SOUND, enabled);
    }

    public static boolean isCallScreenEnabled(Context context) {
        return getBoolean(context, KEY_CALL_SCREEN, true);
    }

    // ---- call state ----

    public static void setIncomingCall(Context context, boolean value) {
        // Call state flags read as false until they are first set.
        putBoolean(context, KEY_INCOMING_CALL, value);
    }

    public static boolean isIncomingCall(Context context) {
        return getBoolean(context, KEY_INCOMING_CALL, false);
    }

    public static void setOutgoingCall(Context context, boolean value) {
        putBoolean(context, KEY_OUTGOING_CALL, value);
    }

    public static boolean isOutgoingCall(Context context) {
        return getBoolean(context, KEY_OUTGOING_CALL, false);
    }

    public static void setCallAnswered(Context context, boolean value) {
        putBoolean(context, KEY_CALL_ANSWERED, value);
    }

    public static void setHomeActive(Context context, boolean value) {
        putBoolean(context, KEY_HOME_ACTIVE, value);
    }

    public static boolean shouldOpenContacts(Context context) {
        return getBoolean(context, KEY_OPEN_CONTACTS, false);
    }

    public static void setOpenContacts(Context context, boolean value) {
        putBoolean(context, KEY_OPEN_CONTACTS, value);
    }

    public static boolean shouldOpenNewContact(Context context) {
        return getBoolean(context, KEY_OPEN_NEW_CONTACT, false);
    }

    public static void setOpenNewContact(Context context, boolean value) {
        putBoolean(context, KEY_OPEN_NEW_CONTACT, value);
    }
}
