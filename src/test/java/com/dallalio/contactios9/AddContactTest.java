/*
 * Robolectric tests that drive the home activity through the contact addition form. The form is
 * opened from the contacts list, from the keypad and from a recent call's info page, then saved or
 * cancelled. Each test checks the rows written to the contacts provider and the fragment shown
 * afterwards. The tap, type, phones and screen helpers come from EditContactTest and shown from
 * LauncherStartTest; launch, addContact, addCall and click are inherited from the base class.
 */
package com.dallalio.contactios9;

import static com.dallalio.contactios9.EditContactTest.phones;
import static com.dallalio.contactios9.EditContactTest.screen;
import static com.dallalio.contactios9.EditContactTest.tap;
import static com.dallalio.contactios9.EditContactTest.type;
import static com.dallalio.contactios9.LauncherStartTest.shown;
import static com.dallalio.contactios9.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.CallLog;
import android.widget.ListView;
import android.widget.TextView;

import com.dallalio.contactios9.fragments.ContactAdditionFragment;
import com.dallalio.contactios9.fragments.ContactsFragment;
import com.dallalio.contactios9.fragments.KeyPadFragment;
import com.dallalio.contactios9.fragments.RecentsFragment;
import com.dallalio.contactios9.screens.HomeCallerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The add form inserts a contact in the phone's contacts and returns where it was opened. */
public class AddContactTest extends PhoneTestBase {

    @Test
    public void addFromContactsListAndFromKeypad() throws Exception {
        addContact("Anna Berg", "0701234567");
        HomeCallerActivity home = launch();
        tap(home, btn_fragment_contacts__add);
        type(home, edt_fragment_contact_addition__first_name, "Carl Dahl");
        type(home, edt_fragment_contact_addition__phone, "0705555555");
        tap(home, btn_fragment_contact_addition__done);
        // phones lists every stored contact as name, space, number, semicolon, and the new contact
        // follows the one seeded above.
        assertEquals("Anna Berg 0701234567;Carl Dahl 0705555555;", phones(home));
        assertTrue(shown(home) instanceof ContactsFragment);
        assertTrue(screen(home).contains("|Carl Dahl|"));

        // Digits typed on the keypad, 0 then 7, prefill the form's phone field with "07" when Add
        // is tapped.
        tap(home, rdb_activity_home_caller__keypad);
        tap(home, btn_fragment_key_pad_num0);
        tap(home, btn_fragment_key_pad_num7);
        tap(home, btn_fragment_key_pad__add);
        assertEquals("07", phoneField(home));
        type(home, edt_fragment_contact_addition__first_name, "Dora Ek");
        tap(home, btn_fragment_contact_addition__done);
        // A two-digit number is accepted as it stands.
        assertEquals("Anna Berg 0701234567;Carl Dahl 0705555555;Dora Ek 07;", phones(home));
        // Saving returns to the section the form was opened from, here the keypad rather than the
        // contacts list.
        assertTrue(shown(home) instanceof KeyPadFragment);
    }

    @Test
    public void emptyFieldsRefusedAndCancelReturnsToOpeningSection() throws Exception {
        // One missed call from a minute ago gives the recents list a row to open later.
        addCall("0709999999", CallLog.Calls.MISSED_TYPE, System.currentTimeMillis() - 60000, 0);
        HomeCallerActivity home = launch();
        tap(home, btn_fragment_contacts__add);
        // With both fields empty the name is rejected first; the phone check is reached only once
        // a name is typed.
        tap(home, btn_fragment_contact_addition__done);
        assertEquals("Can't add this name", ShadowToast.getTextOfLatestToast());
        type(home, edt_fragment_contact_addition__first_name, "Carl Dahl");
        tap(home, btn_fragment_contact_addition__done);
        assertEquals("Can't add this phone number", ShadowToast.getTextOfLatestToast());
        // A refused save leaves the form open.
        assertTrue(shown(home) instanceof ContactAdditionFragment);
        tap(home, btn_fragment_contact_addition__cancel);
        assertTrue(shown(home) instanceof ContactsFragment);

        tap(home, rdb_activity_home_caller__keypad);
        tap(home, btn_fragment_key_pad_num5);
        tap(home, btn_fragment_key_pad__add);
        tap(home, btn_fragment_contact_addition__cancel);
        assertTrue(shown(home) instanceof KeyPadFragment);

        tap(home, rdb_activity_home_caller__recents);
        ListView calls = home.findViewById(ltv_fragment_recents__call);
        // The first row's info icon opens the page for the unsaved number, and its Edit button
        // leads to the add form prefilled with that number.
        click(calls.getChildAt(0).findViewById(imv_item_ltv_recents__info));
        tap(home, btn_fragment_info__edit);
        assertEquals("0709999999", phoneField(home));
        tap(home, btn_fragment_contact_addition__cancel);
        assertTrue(shown(home) instanceof RecentsFragment);
        // None of the three cancelled forms stored anything, and the seeded call created no
        // contact.
        assertEquals("", phones(home));
    }

    /**
     * Reads the phone field as the form currently shows it.
     */
    private static String phoneField(HomeCallerActivity home) {
        return ((TextView) home.findViewById(edt_fragment_contact_addition__phone)).getText().toString();
    }
}
