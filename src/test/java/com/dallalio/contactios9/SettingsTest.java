/*
 * Checks that the settings switches write what CallPreferences reads back, that a new launch shows
 * the stored states, and that turning touch sound off silences keypad tones. It also checks the
 * back-key rating prompt: Later finishes, Yes opens the app's market listing and stores a flag,
 * and after that back finishes with no new dialog. A last test opens the home screen from a call
 * screen and expects back to close it at once. The small helpers wrap the base class's click and
 * idle.
 */
package com.dallalio.contactios9;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dallalio.contactios9.screens.HomeCallerActivity;
import com.dallalio.contactios9.screens.MethodCallScreenActivity;
import com.dallalio.contactios9.utils.CallPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToneGenerator;

/** Settings, and leaving: the rating prompt on back. */
public class SettingsTest extends PhoneTestBase {
    HomeCallerActivity home;

    CompoundButton sw(int id) {
        return home.findViewById(id);
    }

    void settings() {
        click(home.findViewById(R.id.rdb_activity_home_caller__settings));
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks a different
     * started activity.
     */
    void marketOpened() {
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), view.getDataString());
    }

    @Test
    public void switchesStoreWhatTheirUsersRead() {
        home = launch();
        settings();
        // With fresh preferences, all three switches start on.
        assertTrue(sw(R.id.swc_fragment_setting_incoming).isChecked());
        assertTrue(sw(R.id.swc_fragment_setting_outgoing).isChecked());
        assertTrue(sw(R.id.swc_fragment_setting__touch_sound).isChecked());

        // Incoming is turned off by its switch and outgoing by tapping its row, so both ways of
        // toggling are covered.
        click(sw(R.id.swc_fragment_setting_incoming));
        click(home.findViewById(R.id.rll_fragment_setting_outgoing));
        click(sw(R.id.swc_fragment_setting__touch_sound));
        assertFalse(CallPreferences.isIncomingEnabled(app));
        assertFalse(CallPreferences.isOutgoingEnabled(app));
        assertFalse(CallPreferences.isTouchSoundEnabled(app));
        // The call-screen preference is separate from these three and stays on.
        assertTrue(CallPreferences.isCallScreenEnabled(app));

        click(home.findViewById(R.id.rll_fragment_setting_rate));
        marketOpened();

        // Touch sound off: keys still type, without a tone.
        KeypadTest.press(KeypadTest.keypad(home), "5");
        assertEquals("5", ((TextView) home.findViewById(R.id.txv_fragment_key_pad__current_num)).getText().toString());
        // ShadowToneGenerator records each tone played, so an empty list means the key made no
        // sound.
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());

        // A new start shows the stored states; a row tap turns one back on.
        home.finish();
        home = launch();
        settings();
        assertFalse(sw(R.id.swc_fragment_setting_incoming).isChecked());
        assertFalse(sw(R.id.swc_fragment_setting_outgoing).isChecked());
        assertFalse(sw(R.id.swc_fragment_setting__touch_sound).isChecked());
        // A row tap turns on only its own setting; outgoing stays off.
        click(home.findViewById(R.id.rll_fragment_setting_incoming));
        assertTrue(CallPreferences.isIncomingEnabled(app));
        assertFalse(CallPreferences.isOutgoingEnabled(app));
    }

    Dialog back() {
        // getLatestDialog gives the most recent dialog shown in this test, or null if there has
        // been none, so the dialog returned may be an older one.
        home.onBackPressed();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    void tap(Dialog prompt, int id) {
        click(prompt.findViewById(id));
    }

    @Test
    public void backAsksToRateUntilYes() {
        home = launch();
        Dialog prompt = back();
        assertTrue(prompt.isShowing());
        assertEquals("Please!", ((TextView) prompt.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
        assertEquals("Later", ((TextView) prompt.findViewById(cn.pedant.SweetAlert.R.id.cancel_button)).getText().toString());
        tap(prompt, cn.pedant.SweetAlert.R.id.cancel_button);
        // Later finishes the activity and starts nothing.
        assertTrue(home.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        home = launch();
        prompt = back();
        // While the prompt is up, back does not finish the activity.
        assertFalse(home.isFinishing());
        tap(prompt, cn.pedant.SweetAlert.R.id.confirm_button);
        marketOpened();
        // Yes stores check = 1 in the launchMarket preferences and closes the prompt without
        // finishing the activity.
        assertEquals(1, app.getSharedPreferences("launchMarket", 0).getInt("check", 0));
        assertFalse(prompt.isShowing());
        assertFalse(home.isFinishing());

        home = launch();
        // Getting the same prompt back means this back showed no new dialog.
        assertSame(prompt, back());
        assertTrue(home.isFinishing());
    }

    /** Opened from a call screen (contacts 2, new contact 3), back closes at once with no prompt. */
    @Test
    public void backFromCallScreenClosesAtOnce() {
        for (int progress = 2; progress <= 3; progress++) {
            // The call screen starts the home activity. Robolectric only records that intent, so
            // the test builds the home activity from it.
            Robolectric.buildActivity(MethodCallScreenActivity.class,
                    new Intent().putExtra("KEY_INPUT_PROGRESS", progress)).setup();
            Intent open = shadowOf(app).getNextStartedActivity();
            home = Robolectric.buildActivity(HomeCallerActivity.class, open).setup().get();
            idle();
            // null means no dialog at all, because the latest-dialog record starts empty in each
            // test.
            assertNull(back());
            assertTrue(home.isFinishing());
        }
    }
}
