/*
 * Prepares the phone each test runs on and resets it afterwards. Tests seed data with setOwner,
 * addContact and addCall, then call launch(), which takes the home activity through its whole
 * start and drains the main looper. The provider object is kept so tests can inspect the cursors
 * it returned and teardown can close it. Because the main looper is paused, click and idle both
 * advance it by two seconds, so posted work lands before the next assertion.
 */
package com.dallalio.contactios9;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;

import com.dallalio.contactios9.data.AppState;
import com.dallalio.contactios9.screens.HomeCallerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import phonestandin.PhoneDataProvider;

/**
 * The phone for a test: the stand-in contacts and call-log provider registered, AsyncTasks run
 * at once (their results still arrive through the main looper), and the app's process-wide state
 * cleared between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneTestBase {
    protected Application app;
    /**
     * Kept so teardown can close its database and tests can check the cursors it handed out.
     */
    protected RecordingProvider provider;

    /** The stand-in provider, keeping each cursor it hands out so a test can see it closed. */
    public static class RecordingProvider extends PhoneDataProvider {
        /**
         * Every cursor from any query is appended in call order, whatever the URI, and the list is
         * never cleared, so it covers a whole test, launch included.
         */
        final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The recorded object is the very cursor the caller receives, so isClosed reflects the
            // caller's own close call.
            Cursor cursor = super.query(uri, projection, selection, args, order);
            cursors.add(cursor);
            return cursor;
        }
    }

    @Before
    public void setUpPhone() {
        app = RuntimeEnvironment.getApplication();
        ProviderInfo info = new ProviderInfo();
        // Semicolon-separated authorities register this one provider for both the contacts and the
        // call-log authority, so ContactsContract and CallLog requests reach the same database.
        info.authority = "com.android.contacts;call_log";
        provider = Robolectric.buildContentProvider(RecordingProvider.class).create(info).get();
        // Each AsyncTask's background step runs inline on the calling thread. Its completion is
        // still posted to the main looper, so tests call idle() before checking results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDownPhone() {
        // Closes the provider's database before the next test builds a new provider.
        provider.shutdown();
        // Static fields outlive one test in the same JVM, so every static the app sets is put back
        // here. Without this, lists, flags and instances from one test would leak into the next.
        AppState.contacts = new ArrayList<>();
        AppState.recents = new ArrayList<>();
        AppState.callLogChanged = false;
        AppState.selectedPosition = 0;
        HomeCallerActivity.instance = null;
        // These fields are written by reflection, so a renamed or removed field makes
        // setStaticField throw during teardown.
        ReflectionHelpers.setStaticField(com.dallalio.contactios9.controllers.CallServiceController.class, "instance", null);
        ReflectionHelpers.setStaticField(com.dallalio.contactios9.receivers.IncomingCallReceiver.class, "lastState", -1);
        ReflectionHelpers.setStaticField(com.dallalio.contactios9.receivers.OutgoingCallReceiver.class, "lastState", -1);
        ReflectionHelpers.setStaticField(com.dallalio.contactios9.services.OffHookCallScreenService.class, "instance", null);
        ReflectionHelpers.setStaticField(com.dallalio.contactios9.services.OutGoingCallScreenService.class, "instance", null);
        ReflectionHelpers.setStaticField(com.dallalio.contactios9.utils.ScreenController.class, "wakeLock", null);
    }

    /** Saves a contact in the phone's contacts and returns its id. */
    protected long addContact(String name, String number) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Op 0 creates the raw contact with no account. The next two ops take its new id through
        // back reference 0, meaning the result of op 0.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
        // applyBatch returns results in op order. Result 0 is the new raw contact's URI, and its
        // last path segment is the id returned.
        return Long.parseLong(app.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops)[0].uri.getLastPathSegment());
    }

    /** The phone's own line number, and the owner's name in the contacts profile. */
    protected void setOwner(String name, String number) {
        // The owner's number is set as the line-1 number on Robolectric's TelephonyManager shadow.
        // The name goes to the contacts profile.
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(number);
        ContentValues owner = new ContentValues();
        owner.put(ContactsContract.Profile.DISPLAY_NAME, name);
        app.getContentResolver().insert(ContactsContract.Profile.CONTENT_URI, owner);
    }

    /** Adds a call-log row: type is CallLog.Calls.INCOMING_TYPE, OUTGOING_TYPE or MISSED_TYPE. */
    protected void addCall(String number, int type, long date, int durationSeconds) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        // date is in epoch milliseconds; DURATION is in seconds.
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, durationSeconds);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    /** Starts the app from the launcher intent, as the phone's launcher does. */
    protected HomeCallerActivity launch() {
        // Uses the manifest's MAIN/LAUNCHER intent, so the activity receives the same intent a
        // launcher would send.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start, post-create, resume and visible in that order, which gives a
        // resumed, laid-out activity.
        ActivityController<HomeCallerActivity> controller = Robolectric.buildActivity(HomeCallerActivity.class, launcher).setup();
        // Lets loaders, AsyncTask results and other work posted during start-up run before the
        // test reads the screen.
        idle();
        return controller.get();
    }

    protected static void idle() {
        // Moves the paused main looper's clock forward two seconds and runs everything due by
        // then; work posted with a longer delay stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }

    protected static void click(View view) {
        // performClick runs the listener synchronously, and the idle runs whatever it posted. A
        // view id absent from the current layout gives null, and this fails with
        // NullPointerException.
        view.performClick();
        idle();
    }
}
