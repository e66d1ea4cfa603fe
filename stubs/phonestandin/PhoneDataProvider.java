// Stand-in for the phone's Contacts and Call Log providers; not the real ones. Robolectric has
// neither, so this small SQLite-backed provider answers the standard ContactsContract / CallLog
// URIs and columns the app uses (authorities "com.android.contacts" and "call_log").
// Simplifications: a contact id is its raw contact id (no aggregation), every contact is in a
// visible group, and phone lookup matches numbers by their digits only.
package phonestandin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhoneDataProvider extends ContentProvider {

    static final String NAME = "vnd.android.cursor.item/name";
    static final String PHONE = "vnd.android.cursor.item/phone_v2";
    static final String PHOTO = "vnd.android.cursor.item/photo";

    private static final int RAW = 1, RAW_ID = 2, CONTACTS = 3, CONTACT_ID = 4, CONTACT_PHOTO = 5,
            DATA = 6, DATA_ID = 7, PHONES = 8, LOOKUP = 9, PROFILE = 10, CALLS = 11, CALL_ID = 12;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("com.android.contacts", "raw_contacts", RAW);
        MATCHER.addURI("com.android.contacts", "raw_contacts/#", RAW_ID);
        MATCHER.addURI("com.android.contacts", "contacts", CONTACTS);
        MATCHER.addURI("com.android.contacts", "contacts/#", CONTACT_ID);
        MATCHER.addURI("com.android.contacts", "contacts/#/photo", CONTACT_PHOTO);
        MATCHER.addURI("com.android.contacts", "data", DATA);
        MATCHER.addURI("com.android.contacts", "data/#", DATA_ID);
        MATCHER.addURI("com.android.contacts", "data/phones", PHONES);
        MATCHER.addURI("com.android.contacts", "phone_lookup", LOOKUP);
        MATCHER.addURI("com.android.contacts", "phone_lookup/*", LOOKUP);
        MATCHER.addURI("com.android.contacts", "profile", PROFILE);
        MATCHER.addURI("call_log", "calls", CALLS);
        MATCHER.addURI("call_log", "calls/#", CALL_ID);
    }

    /** SQL for a number column with spaces, dashes, brackets, dots and '+' removed. */
    private static String digits(String column) {
        String sql = column;
        for (String c : new String[]{" ", "-", "(", ")", ".", "+"}) {
            sql = "replace(" + sql + ", '" + c + "', '')";
        }
        return sql;
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "phone_data.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                StringBuilder dataColumns = new StringBuilder();
                for (int n = 1; n <= 14; n++) {
                    dataColumns.append(", data").append(n).append(" TEXT");
                }
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " account_type TEXT, account_name TEXT)");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL,"
                        + " is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0"
                        + dataColumns + ", data15 BLOB)");
                db.execSQL("CREATE VIEW view_contacts AS SELECT r._id AS _id, r._id AS contact_id,"
                        + " r.account_type AS account_type, r.account_name AS account_name,"
                        + " n.data1 AS display_name, n.data1 AS sort_key, 1 AS in_visible_group,"
                        + " EXISTS (SELECT 1 FROM data WHERE raw_contact_id = r._id AND mimetype = '" + PHONE + "') AS has_phone_number,"
                        + " CASE WHEN EXISTS (SELECT 1 FROM data WHERE raw_contact_id = r._id AND mimetype = '" + PHOTO + "'"
                        + " AND data15 IS NOT NULL) THEN 'content://com.android.contacts/contacts/' || r._id || '/photo' END AS photo_uri"
                        + " FROM raw_contacts r LEFT JOIN data n ON n._id = (SELECT min(_id) FROM data"
                        + " WHERE raw_contact_id = r._id AND mimetype = '" + NAME + "')");
                db.execSQL("CREATE VIEW view_data AS SELECT d.*, d.raw_contact_id AS contact_id,"
                        + " c.display_name, c.sort_key, c.in_visible_group, c.has_phone_number, c.photo_uri"
                        + " FROM data d JOIN view_contacts c ON c._id = d.raw_contact_id");
                db.execSQL("CREATE VIEW view_lookup AS SELECT contact_id AS _id, display_name,"
                        + " data1 AS number, data2 AS type, data3 AS label, photo_uri,"
                        + " " + digits("data1") + " AS digits FROM view_data WHERE mimetype = '" + PHONE + "'");
                db.execSQL("CREATE TABLE profile (_id INTEGER PRIMARY KEY, display_name TEXT, photo_uri TEXT)");
                db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT,"
                        + " type INTEGER, date INTEGER, duration INTEGER, name TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** "(a) AND (b)" for the non-empty parts; null when both are empty. */
    private static String and(String a, String b) {
        if (a == null || a.isEmpty()) return b;
        if (b == null || b.isEmpty()) return a;
        return "(" + a + ") AND (" + b + ")";
    }

    /** The given arguments followed by the caller's. */
    private static String[] args(String[] own, String[] theirs) {
        if (theirs == null) return own;
        String[] all = new String[own.length + theirs.length];
        System.arraycopy(own, 0, all, 0, own.length);
        System.arraycopy(theirs, 0, all, own.length, theirs.length);
        return all;
    }

    private static String last(Uri uri, int fromEnd) {
        return uri.getPathSegments().get(uri.getPathSegments().size() - 1 - fromEnd);
    }

    private static int match(Uri uri) {
        int code = MATCHER.match(uri);
        if (code == UriMatcher.NO_MATCH) throw new IllegalArgumentException("Unknown URI " + uri);
        return code;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String view;
        String own = null;
        String[] ownArgs = {};
        switch (match(uri)) {
            case RAW_ID: case CONTACT_ID:
                own = "_id = ?";
                ownArgs = new String[]{last(uri, 0)};
                // fall through
            case RAW: case CONTACTS:
                view = "view_contacts";
                break;
            case CONTACT_PHOTO:
                view = "view_data";
                own = "contact_id = ? AND mimetype = '" + PHOTO + "'";
                ownArgs = new String[]{last(uri, 1)};
                break;
            case DATA_ID:
                own = "_id = ?";
                ownArgs = new String[]{last(uri, 0)};
                // fall through
            case DATA:
                view = "view_data";
                break;
            case PHONES:
                view = "view_data";
                own = "mimetype = '" + PHONE + "'";
                break;
            case LOOKUP:
                view = "view_lookup";
                // An empty number (a withheld caller) matches nothing.
                own = "digits = ? AND digits <> ''";
                String number = uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : "";
                ownArgs = new String[]{number.replaceAll("[^0-9]", "")};
                break;
            case PROFILE:
                view = "profile";
                break;
            case CALL_ID:
                own = "_id = ?";
                ownArgs = new String[]{last(uri, 0)};
                // fall through
            default:
                view = "calls";
        }
        Cursor c = helper.getReadableDatabase().query(view, projection, and(own, selection),
                args(ownArgs, selectionArgs), null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table;
        switch (match(uri)) {
            case RAW: table = "raw_contacts"; break;
            case DATA: table = "data"; break;
            case CALLS: table = "calls"; break;
            case PROFILE:
                // One owner entry: the given values replace those columns of it.
                if (db.update("profile", values, "_id = 1", null) == 0) {
                    values = new ContentValues(values);
                    values.put("_id", 1);
                    db.insertOrThrow("profile", null, values);
                }
                changed(uri);
                return uri;
            default: throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        long id = db.insertOrThrow(table, "_id", values != null ? values : new ContentValues());
        changed(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = match(uri);
        // This stub updates only data rows and throws for every other URI. The platform Contacts
        // and Call Log providers also accept updates to raw contacts, contacts and calls.
        if (code != DATA && code != DATA_ID) throw new IllegalArgumentException("Cannot update " + uri);
        String where = selection;
        String[] args = selectionArgs;
        if (code == DATA_ID) {
            where = and("_id = ?", selection);
            args = args(new String[]{last(uri, 0)}, selectionArgs);
        }
        int count = helper.getWritableDatabase().update("data", values,
                "_id IN (SELECT _id FROM view_data" + (where != null ? " WHERE " + where : "") + ")", args);
        changed(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table, view;
        String where = selection;
        String[] args = selectionArgs;
        int code = match(uri);
        if (code == RAW_ID || code == CONTACT_ID || code == DATA_ID || code == CALL_ID) {
            where = and("_id = ?", selection);
            args = args(new String[]{last(uri, 0)}, selectionArgs);
        }
        switch (code) {
            case RAW: case RAW_ID: case CONTACTS: case CONTACT_ID:
                table = "raw_contacts"; view = "view_contacts"; break;
            case DATA: case DATA_ID:
                table = "data"; view = "view_data"; break;
            case CALLS: case CALL_ID:
                table = "calls"; view = "calls"; break;
            default: throw new IllegalArgumentException("Cannot delete " + uri);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = db.delete(table,
                "_id IN (SELECT _id FROM " + view + (where != null ? " WHERE " + where : "") + ")", args);
        if (table.equals("raw_contacts")) {
            // A removed contact takes its data rows with it.
            db.delete("data", "raw_contact_id NOT IN (SELECT _id FROM raw_contacts)", null);
        }
        changed(uri);
        return count;
    }

    /** The bytes of a contact's photo (content://com.android.contacts/contacts/<id>/photo). */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != CONTACT_PHOTO) throw new FileNotFoundException(uri.toString());
        byte[] photo = null;
        try (Cursor c = query(uri, new String[]{"data15"}, "data15 IS NOT NULL", null, null)) {
            if (c.moveToFirst()) photo = c.getBlob(0);
        }
        if (photo == null) throw new FileNotFoundException("No photo for " + uri);
        File file = new File(getContext().getCacheDir(), "contact_photo_" + last(uri, 1));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(photo);
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /** Closes the database; tests call it when they are done with the provider. */
    @Override
    public void shutdown() {
        helper.close();
    }

    @Override
    public String getType(Uri uri) {
        // This stub always returns null, unlike the platform Contacts and Call Log providers,
        // which report a MIME type for their content URIs.
        return null;
    }

    private void changed(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
