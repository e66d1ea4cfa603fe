/*
 * Exercises the Keypad tab: press() turns each character of a string into a click on the matching
 * key, and the helpers read the number display, the delete key and the next started call intent.
 * The tests check the tones each key plays, editing with delete and long-press clear, dialing the
 * whole number through Call, handing the number to the add-contact screen, and the display's text
 * size and truncation as the number grows and shrinks. The home field is set at the start of each
 * test, before shown() or del() read through it.
 */
package com.dallalio.contactios9;

import static android.media.ToneGenerator.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dallalio.contactios9.fragments.ContactAdditionFragment;
import com.dallalio.contactios9.fragments.KeyPadFragment;
import com.dallalio.contactios9.screens.HomeCallerActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToneGenerator;

/** Keys with tones, delete, long-press clear, Call and "+" on the Keypad tab. */
public class KeypadTest extends PhoneTestBase {
    /**
     * KEYS and IDS run in parallel, so the character at index i is pressed through IDS[i]: "*" is
     * index 10 and maps to the star key; a character not in KEYS gives index -1 and throws an
     * ArrayIndexOutOfBoundsException.
     */
    static final String KEYS = "0123456789*#";
    static final int[] IDS = {R.id.btn_fragment_key_pad_num0, R.id.btn_fragment_key_pad_num1,
            R.id.btn_fragment_key_pad_num2, R.id.btn_fragment_key_pad_num3, R.id.btn_fragment_key_pad_num4,
            R.id.btn_fragment_key_pad_num5, R.id.btn_fragment_key_pad_num6, R.id.btn_fragment_key_pad_num7,
            R.id.btn_fragment_key_pad_num8, R.id.btn_fragment_key_pad_num9,
            R.id.btn_fragment_key_pad_numStar, R.id.btn_fragment_key_pad_numSharp};
    HomeCallerActivity home;

    static HomeCallerActivity keypad(HomeCallerActivity home) {
        click(home.findViewById(R.id.rdb_activity_home_caller__keypad));
        return home;
    }

    static void press(HomeCallerActivity home, String keys) {
        for (char c : keys.toCharArray()) click(home.findViewById(IDS[KEYS.indexOf(c)]));
    }

    TextView shown() {
        return home.findViewById(R.id.txv_fragment_key_pad__current_num);
    }

    View del() {
        return home.findViewById(R.id.btn_fragment_key_pad__del);
    }

    String called() {
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
        // The scheme-specific part is the dialed string without "tel:".
        return call.getData().getSchemeSpecificPart();
    }

    @Test
    public void keysDeleteCallAndAdd() {
        home = keypad(launch());
        press(home, "12*#0");
        assertEquals("12*#0", shown().getText().toString());
        List<Integer> tones = new ArrayList<>();
        for (ShadowToneGenerator.Tone t : ShadowToneGenerator.getPlayedTones()) tones.add(t.type());
        // "*" and "#" are expected to play the same tones as the 1 and 9 keys.
        assertEquals(java.util.Arrays.asList(TONE_DTMF_1, TONE_DTMF_2, TONE_DTMF_1, TONE_DTMF_9, TONE_DTMF_0), tones);
        assertEquals(View.VISIBLE, del().getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_fragment_key_pad__add).getVisibility());

        click(del());
        assertEquals("12*#", shown().getText().toString());
        click(home.findViewById(R.id.imv_item_ltv_key_pad__call));
        assertEquals("12*#", called());
        // Calling clears the display and hides the delete key.
        assertEquals("", shown().getText().toString());
        assertEquals(View.GONE, del().getVisibility());

        press(home, "555");
        click(home.findViewById(R.id.btn_fragment_key_pad__add));
        assertEquals(ContactAdditionFragment.class, LauncherStartTest.shown(home).getClass());
        EditText phone = home.findViewById(R.id.edt_fragment_contact_addition__phone);
        // The "+" key opens the add-contact form with the typed number already in its phone field.
        assertEquals("555", phone.getText().toString());
        click(home.findViewById(R.id.btn_fragment_contact_addition__cancel));
        assertEquals(KeyPadFragment.class, LauncherStartTest.shown(home).getClass());
        // the keypad shown again starts over, and Call dials what it shows
        press(home, "7");
        assertEquals("7", shown().getText().toString());
        click(home.findViewById(R.id.imv_item_ltv_key_pad__call));
        assertEquals("7", called());
    }

    /** Sizes 25sp down to 20sp, "..." + the last 15 past 15, on typing and on deleting; clears. */
    @Test
    public void sizeStepsTruncationDeleteAndLongPressClear() {
        home = keypad(launch());
        String all = "1234567890123456789";
        // Each digit is checked right after it is typed, so every length from 1 to 19 is seen on
        // the way up and again on the way down.
        for (int n = 1; n <= all.length(); n++) {
            press(home, all.substring(n - 1, n));
            check(all.substring(0, n));
        }
        for (int n = all.length() - 1; n >= 1; n--) {
            click(del());
            check(all.substring(0, n));
        }
        // Deleting the last digit empties the display and hides the delete key.
        click(del());
        assertEquals("", shown().getText().toString());
        assertEquals(View.GONE, del().getVisibility());

        press(home, all);
        click(home.findViewById(R.id.imv_item_ltv_key_pad__call));
        // Call dials all 19 digits even though the display shows only the last 15.
        assertEquals(all, called());

        press(home, "42");
        // A long press on delete clears the whole number at once.
        del().performLongClick();
        assertEquals("", shown().getText().toString());
        assertEquals(View.GONE, del().getVisibility());
        press(home, "7");
        assertEquals("7", shown().getText().toString());
    }

    void check(String number) {
        int n = number.length();
        // Past 15 characters only the last 15 are shown after "...": 19 digits show "..." followed
        // by digits 5 to 19.
        assertEquals(n > 15 ? "..." + number.substring(n - 15) : number, shown().getText().toString());
        // The size is 25sp up to 10 characters and drops 1sp per character down to 20sp: 13
        // characters give 22sp, and 15 or more give 20sp; scaledDensity turns that into the pixel
        // size getTextSize() reports.
        float sp = 25 - Math.max(0, Math.min(5, n - 10));
        assertEquals(number, sp * home.getResources().getDisplayMetrics().scaledDensity, shown().getTextSize(), 0.01);
    }
}
