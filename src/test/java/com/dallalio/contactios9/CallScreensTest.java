/*
 * Robolectric tests that feed phone-state broadcasts and TelephonyManager call-state changes into
 * the app. They check the call overlays it adds to the window manager, the wake lock, audio
 * routing, and the MethodCallScreenActivity that overlay buttons launch. The Telecom shadow
 * records end, accept and show-in-call-screen requests in the shared telecom list. Robolectric
 * only records started services, so system() runs them after every step. It drains the stop and
 * start intents, destroys or creates and starts the ServiceControllers kept in running, and counts
 * each start.
 */
package com.dallalio.contactios9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dallalio.contactios9.fragments.ContactAdditionFragment;
import com.dallalio.contactios9.fragments.ContactsFragment;
import com.dallalio.contactios9.screens.HomeCallerActivity;
import com.dallalio.contactios9.screens.MethodCallScreenActivity;
import com.dallalio.contactios9.utils.CallPreferences;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The incoming and outgoing call overlays and the call-screen actions. */
@Config(shadows = CallScreensTest.Telecom.class)
public class CallScreensTest extends PhoneTestBase {
    /**
     * Anna Berg's number. setUpCall stores her as a contact, so calls from it show her name and
     * the "Mobile" type.
     */
    static final String ANNA = "0701234567";
    /**
     * Static so the shadow methods, which hold no reference to the test instance, can append to
     * it; setUpCall clears it before each test.
     */
    static final List<String> telecom = new ArrayList<>();
    /**
     * Services the app has started, keyed by class name, each kept until a stop intent for that
     * class is seen.
     */
    final Map<String, ServiceController<?>> running = new HashMap<>();
    /**
     * Number of onStartCommand deliveries in the current test, also used as each start's id.
     */
    int starts;
    TelephonyManager phone;
    AudioManager audio;

    /** Robolectric's TelecomManager keeps no record of these calls. */
    @Implements(TelecomManager.class)
    public static class Telecom extends ShadowTelecomManager {
        /**
         * Returns the result of the add, which is true, so endCall reports success.
         */
        @Implementation @Override public boolean endCall() { return telecom.add("end"); }
        @Implementation @Override protected void acceptRingingCall() { telecom.add("accept"); }
        @Implementation @Override protected void showInCallScreen(boolean pad) { telecom.add("show " + pad); }
    }

    @Before
    public void setUpCall() throws Exception {
        // Without clearing, records left in the static list by an earlier test would remain.
        telecom.clear();
        phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        addContact("Anna Berg", ANNA);
    }

    @Test
    public void incomingCallRingsThenShowsInCallScreen() {
        // Ringing shows the caller's stored name and phone type and acquires a wake lock that is
        // held.
        ring(ANNA);
        assertEquals("Anna Berg", text(R.id.txv_layout_ringingcall_phonenumber));
        assertEquals("Mobile", text(R.id.txv_layout_ringingcall_typephone));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Accepting is only passed on to TelecomManager; the screen changes once the phone reports
        // off-hook.
        tap(R.id.btn_layout_ringingcall_accept);
        assertEquals("[accept]", telecom.toString());

        // This change carries the number, which the off-hook screen uses to show the caller's
        // name.
        state(TelephonyManager.CALL_STATE_OFFHOOK, ANNA);
        assertEquals("Anna Berg", text(R.id.txv_layout_offhook_phonenumber));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Advancing the main looper one second at a time checks that the timer counts up from
        // zero, one step per second.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("00:00:01", text(R.id.txv_layout_offhook_timer));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("00:00:02", text(R.id.txv_layout_offhook_timer));
        // Mute and speaker toggle AudioManager state, and a second tap on mute turns it off again.
        tap(R.id.ckb_layout_offhook_mute);
        tap(R.id.ckb_layout_offhook_speaker);
        assertTrue(audio.isMicrophoneMute() && audio.isSpeakerphoneOn());
        tap(R.id.ckb_layout_offhook_mute);
        assertFalse(audio.isMicrophoneMute());

        // Add call and contacts open the app; back from it brings the in-call screen back.
        int[][] buttons = {{R.id.imv_layout_offhook_addcall, 3}, {R.id.imv_layout_offhook_contacts, 2}};
        // Each pair is an overlay button and the KEY_INPUT_PROGRESS its activity must carry.
        // method() runs that activity and backs out of the app, after which the in-call overlay
        // must be showing again.
        for (int[] button : buttons) {
            tap(button[0]);
            assertEquals(button[1], method());
            assertEquals("Anna Berg", text(R.id.txv_layout_offhook_phonenumber));
        }
        // a waiting call rings and is answered: the screen's timer still counts one second a second
        ring("0709999999");
        state(TelephonyManager.CALL_STATE_OFFHOOK, "0709999999");
        // The view is kept so its text can still be read after the overlay is removed.
        TextView timer = overlay().findViewById(R.id.txv_layout_offhook_timer);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Only the one-second step is checked, not the starting value: a timer reading 00:00:04
        // parses to 4 and must read 5 a second later.
        int shown = LocalTime.parse(timer.getText()).toSecondOfDay();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(shown + 1, LocalTime.parse(timer.getText()).toSecondOfDay());
        // Keypad is progress 1 and leaves the call to the system in-call screen, so no overlay
        // returns.
        tap(R.id.imv_layout_offhook_keypad);
        assertEquals(1, method());
        assertNull(overlay());
        // Going idle releases the wake lock.
        state(TelephonyManager.CALL_STATE_IDLE);
        assertNull(overlay());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // the ended call's timer stops
        String last = timer.getText().toString();
        // Two more seconds pass with the call ended, and the timer's text must not change.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(last, timer.getText().toString());
    }

    @Test
    public void ringingRules() {
        // The second ringing broadcast for the same number must not start the service again, so
        // starts stays at 1.
        ring("0709999999");
        ring("0709999999");
        assertEquals(1, starts);
        assertEquals("0709999999", text(R.id.txv_layout_ringingcall_phonenumber));
        // An unknown number is shown as itself, with an empty phone type.
        assertEquals("", text(R.id.txv_layout_ringingcall_typephone));
        // Declining ends the call through TelecomManager and removes the overlay at once, before
        // the phone reports idle.
        tap(R.id.btn_layout_ringingcall_deceline);
        assertEquals("[end]", telecom.toString());
        assertNull(overlay());
        state(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // With incoming screens switched off in CallPreferences, a ringing call shows no overlay.
        CallPreferences.setIncomingEnabled(app, false);
        ring(ANNA);
        assertNull(overlay());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void outgoingCallShowsCalleeUntilEnded() {
        // Dialling stores the number under PHONE_NUMBER. The off-hook change below carries no
        // number, yet the screen shows Anna Berg.
        dial(ANNA);
        assertEquals(ANNA, CallPreferences.getString(app, "PHONE_NUMBER"));
        state(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals("Anna Berg", text(R.id.txv_layout_outgoingcall_phonenumber));
        assertEquals("Mobile", text(R.id.txv_layout_outgoingcall_typephone));
        // On the outgoing screen, speaker and mute are image views and can be toggled in either
        // order.
        tap(R.id.imv_layout_outgoingcall_speaker);
        tap(R.id.imv_layout_outgoingcall_mute);
        assertTrue(audio.isMicrophoneMute() && audio.isSpeakerphoneOn());
        tap(R.id.imv_layout_outgoingcall_contacts);
        // Contacts is progress 2; after backing out of the app the outgoing overlay is shown
        // again.
        assertEquals(2, method());
        assertEquals("Anna Berg", text(R.id.txv_layout_outgoingcall_phonenumber));
        // Ending from the outgoing screen also goes through TelecomManager and removes the overlay
        // before the phone reports idle.
        tap(R.id.btn_layout_outgoingcall_deceline);
        assertEquals("[end]", telecom.toString());
        assertNull(overlay());
        state(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void outgoingRules() {
        dial("0708888888");
        state(TelephonyManager.CALL_STATE_OFFHOOK);
        // An unsaved number is shown as itself but still reads "Mobile", unlike the empty type on
        // the ringing screen.
        assertEquals("0708888888", text(R.id.txv_layout_outgoingcall_phonenumber));
        assertEquals("Mobile", text(R.id.txv_layout_outgoingcall_typephone));
        tap(R.id.imv_layout_outgoingcall_addcall);
        assertEquals(3, method());
        tap(R.id.imv_layout_outgoingcall_keypad);
        assertEquals(1, method());
        assertNull(overlay());
        state(TelephonyManager.CALL_STATE_IDLE);
        assertNull(overlay());

        // With outgoing screens off, dialling and going off-hook show nothing.
        CallPreferences.setOutgoingEnabled(app, false);
        dial(ANNA);
        state(TelephonyManager.CALL_STATE_OFFHOOK);
        assertNull(overlay());
    }

    /** Each listener stops with its own call, so a later call shows its own screen alone. */
    @Test
    public void laterCallsShowOnlyTheirOwnScreen() {
        // If the incoming call's listener survived its idle, the outgoing off-hook below would
        // also bring back the in-call screen, and overlay() would find two windows.
        ring(ANNA);
        state(TelephonyManager.CALL_STATE_OFFHOOK, ANNA);
        state(TelephonyManager.CALL_STATE_IDLE);
        dial(ANNA);
        state(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals("Anna Berg", text(R.id.txv_layout_outgoingcall_phonenumber));
        state(TelephonyManager.CALL_STATE_IDLE);
        assertNull(overlay());

        ring(ANNA);
        state(TelephonyManager.CALL_STATE_OFFHOOK, ANNA);
        assertEquals("Anna Berg", text(R.id.txv_layout_offhook_phonenumber));
        state(TelephonyManager.CALL_STATE_IDLE);

        // The earlier calls' listeners have stopped and outgoing screens are off, so nothing
        // reacts to this off-hook.
        CallPreferences.setOutgoingEnabled(app, false);
        dial(ANNA);
        state(TelephonyManager.CALL_STATE_OFFHOOK);
        assertNull(overlay());
    }

    @Test
    public void callScreenActionsOpenPhoneScreenContactsAndForm() {
        // Progress 1 asks TelecomManager to show the in-call screen with its dial pad, and the
        // activity finishes at once.
        Activity action = action(1);
        assertEquals("[show true]", telecom.toString());
        assertTrue(action.isFinishing());

        // Progress 2 opens the home activity on the contacts list, and going back finishes it
        // without showing a dialog.
        HomeCallerActivity home = home(action(2));
        assertTrue(LauncherStartTest.shown(home) instanceof ContactsFragment);
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        // Progress 3 opens the add form with both fields empty.
        home = home(action(3));
        assertTrue(LauncherStartTest.shown(home) instanceof ContactAdditionFragment);
        assertEquals("", ((EditText) home.findViewById(R.id.edt_fragment_contact_addition__first_name)).getText().toString());
        assertEquals("", ((EditText) home.findViewById(R.id.edt_fragment_contact_addition__phone)).getText().toString());
    }

    private Activity action(int progress) {
        // The extra selects the action to run: 1, 2 or 3.
        Intent intent = new Intent(app, MethodCallScreenActivity.class).putExtra("KEY_INPUT_PROGRESS", progress);
        Activity activity = Robolectric.buildActivity(MethodCallScreenActivity.class, intent).setup().get();
        // 2 and 3 wait for the app's result.
        assertEquals(progress == 1, activity.isFinishing());
        return activity;
    }

    private HomeCallerActivity home(Activity from) {
        // Builds the home activity from the intent that the given activity started, then runs
        // pending work before its fragment is checked.
        Intent intent = shadowOf(from).getNextStartedActivity();
        HomeCallerActivity home = Robolectric.buildActivity(HomeCallerActivity.class, intent).setup().get();
        idle();
        return home;
    }

    private void ring(String number) {
        // A real ring brings both the broadcast and the call-state change. system() runs between
        // them, so any service started by the broadcast is already running when the state change
        // arrives.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        system();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        system();
    }

    private void dial(String number) {
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
        system();
    }

    private void state(int state) {
        // Used for changes that carry no number, such as the off-hook of an outgoing call and the
        // final idle.
        shadowOf(phone).setCallState(state);
        system();
    }

    /** As state, with the call's number, as a phone reports it to an app that may read the call log. */
    private void state(int state, String number) {
        // Sets the shadow's state field and calls the registered call-state listeners directly,
        // passing the number. Both are reached by reflection through Robolectric's internal field
        // and method names.
        ReflectionHelpers.setField(shadowOf(phone), "callState", state);
        Iterable<PhoneStateListener> listeners = ReflectionHelpers.callInstanceMethod(shadowOf(phone),
                "getListenersForFlags", ClassParameter.from(int.class, PhoneStateListener.LISTEN_CALL_STATE));
        for (PhoneStateListener listener : listeners) listener.onCallStateChanged(state, number);
        system();
    }

    /** Does what the phone does with the services the app started and stopped. */
    private void system() {
        // Runs posted work first, so any startService or stopService it queues is recorded before
        // the intents are drained.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        // Stops are handled before starts, so a stop followed by a new start builds a fresh
        // service rather than reusing the one just destroyed.
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<?> service = running.remove(intent.getComponent().getClassName());
            if (service != null) service.destroy();
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // A start for a class that is already running reuses its controller and only delivers
            // another onStartCommand. The start id is the running count, so the first start in a
            // test gets id 1.
            ServiceController<?> service = running.get(intent.getComponent().getClassName());
            if (service == null) {
                service = Robolectric.buildService(serviceClass(intent), intent).create();
                running.put(intent.getComponent().getClassName(), service);
            }
            service.startCommand(0, ++starts);
        }
        // The second idle runs work that the services posted while being created, started or
        // destroyed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(Intent intent) {
        try {
            // Loads the service class the intent names; an unknown name fails the test.
            return (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private View overlay() {
        List<View> views = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            // the call screens' own windows, not the activities' ones
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_PHONE) views.add(view);
        }
        // More than one call window at a time fails the test.
        assertTrue(views.size() <= 1);
        if (views.isEmpty()) return null;
        // an overlay takes no focus and shows over the lock screen
        int kept = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        // Only these two bits are compared, so other flags may also be set.
        assertEquals(kept, ((WindowManager.LayoutParams) views.get(0).getLayoutParams()).flags & kept);
        return views.get(0);
    }

    private String text(int id) {
        // Fails with an exception if no overlay is showing.
        return ((TextView) overlay().findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        // Clicks the view directly, then lets system() handle any service start or stop the tap
        // caused.
        overlay().findViewById(id).performClick();
        system();
    }

    /**
     * Runs the MethodCallScreenActivity an overlay button started; where it opens the app, goes
     * back from it, and the phone hands the result back. Returns its KEY_INPUT_PROGRESS.
     */
    private int method() {
        // Launching the activity must already have removed the overlay.
        assertNull(overlay());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MethodCallScreenActivity.class.getName(), intent.getComponent().getClassName());
        int progress = intent.getIntExtra("KEY_INPUT_PROGRESS", 0);
        Activity method = Robolectric.buildActivity(MethodCallScreenActivity.class, intent).setup().get();
        // Progress 1 finishes without opening the app. For 2 and 3 the home activity is opened and
        // backed out of, and a cancelled result is fed to the waiting activity so it can finish.
        if (progress != 1) {
            HomeCallerActivity home = home(method);
            home.onBackPressed();
            assertTrue(home.isFinishing());
            shadowOf(method).receiveResult(home.getIntent(), Activity.RESULT_CANCELED, null);
        }
        assertTrue(method.isFinishing());
        // Processes whatever finishing triggered before the caller checks the overlay.
        system();
        return progress;
    }
}
