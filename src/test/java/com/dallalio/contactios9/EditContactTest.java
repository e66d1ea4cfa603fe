/*
 * Exercises the contact edit form: each test seeds the contacts provider, opens a contact's info
 * page from a list, taps Edit, then types, taps Done, Cancel or Delete and answers the dialogs.
 * Results are checked in three places: the provider itself through phones(), the texts of the
 * content frame through screen(), and the app's shared AppState lists and toasts. screen() joins
 * every TextView's text depth first with a "|" after each, so a check such as contains("|Anne
 * Lund|Call|0700000001|") proves that those texts sit next to each other in view order. The
 * helpers tap() and type() only act through view ids on the home activity, and type() idles
 * afterward so text listeners run before the next step.
 */
package com.dallalio.contactios9;

import static com.dallalio.contactios9.LauncherStartTest.shown;
import static com.dallalio.contactios9.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallalio.contactios9.data.AppState;
import com.dallalio.contactios9.fragments.ContactInfoFragment;
import com.dallalio.contactios9.fragments.ContactsFragment;
import com.dallalio.contactios9.screens.HomeCallerActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The edit form changes a contact in the phone's contacts, its photo, or deletes it. */
public class EditContactTest extends PhoneTestBase {

    @Test
    public void editSavesNameNumberAndPickedPhoto() throws Exception {
        addContact("Anna Berg", "0701234567");
        addContact("Bruno Costa", "0707654321");
        HomeCallerActivity home = launch();
        // In the contacts list row 0 is the own entry, so row 1 is the first contact by name, Anna
        // Berg.
        openEdit(home, 1);
        type(home, edt_fragment_update_contact__first_name, "Anne Lund");
        type(home, edt_fragment_update_contact__phone, "0700000001");

        // Tapping the title area opens the avatar sheet, and its first item starts a pick for
        // result with request code 4.
        tap(home, frl_fragment_update__title);
        ShadowAlertDialog sheet = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Change Avatar", sheet.getTitle());
        sheet.clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(4, pick.requestCode);
        File png = new File(home.getCacheDir(), "picked.png");
        // A real PNG is written to the cache directory and its file URI is handed back as the
        // picked result, so the form must be able to decode an actual image.
        Files.write(png.toPath(), png());
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        idle();
        assertNotNull(((ImageView) home.findViewById(civ_item_update_contact__avatar)).getDrawable());

        tap(home, btn_fragment_update_contact__done);
        // phones() sorts rows by display name, and " photo" shows that the edited contact now has
        // a photo URI.
        assertEquals("Anne Lund 0700000001 photo;Bruno Costa 0707654321;", phones(home));
        // The progress dialog shown while saving is expected to be dismissed by the time the save
        // ends.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Successful!", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(home) instanceof ContactInfoFragment);
        // The name, the Call button text and the new number must appear next to each other on the
        // info page.
        assertTrue(screen(home).contains("|Anne Lund|Call|0700000001|"));
        assertNotNull(((ImageView) home.findViewById(civ_fragment_info__avatar)).getDrawable());
        tap(home, btn_fragment_info__all_contact);
        assertTrue(screen(home).contains("Anne Lund"));
        assertFalse(screen(home).contains("Anna Berg"));
    }

    @Test
    public void avatarSheetDeleteRemovesStoredPhotoOnDone() throws Exception {
        // The id returned by addContact is used as the raw contact id, so the photo row added
        // below belongs to this contact.
        long id = addContact("Anna Berg", "0701234567");
        ContentValues photo = new ContentValues();
        photo.put(Data.RAW_CONTACT_ID, id);
        photo.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
        photo.put(Photo.PHOTO, png());
        // The photo is written straight into the Data table, so the form starts with a stored
        // photo and no initial-letter placeholder.
        app.getContentResolver().insert(Data.CONTENT_URI, photo);
        HomeCallerActivity home = launch();
        openEdit(home, 1);
        TextView title = home.findViewById(txv_item_update_contact__title);
        // While a photo is set the title letter is empty; choosing the sheet's second item,
        // delete, shows the initial "A" instead.
        assertEquals("", title.getText().toString());
        tap(home, frl_fragment_update__title);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("A", title.getText().toString());
        tap(home, btn_fragment_update_contact__done);
        // Once Done is tapped the contact has no photo URI left, and the info page shows no avatar
        // image.
        assertEquals("Anna Berg 0701234567;", phones(home));
        assertNull(((ImageView) home.findViewById(civ_fragment_info__avatar)).getDrawable());
    }

    @Test
    public void editAndDeleteAfterSearchChangeTheOpenedContact() throws Exception {
        addContact("Lena Vogt", "0655500011");
        addContact("Omar Haddad", "0655500022");
        addContact("Pia Sand", "0655500033");
        HomeCallerActivity home = launch();
        type(home, edt_fragment_contacts__search, "pia");
        // Under the filter "pia", row 1 is Pia Sand, while in the unfiltered list it would be Lena
        // Vogt, so the assertions check that the form resolves its row against the filtered list.
        openEdit(home, 1);
        type(home, edt_fragment_update_contact__first_name, "Pia Sandberg");
        tap(home, btn_fragment_update_contact__done);
        tap(home, btn_fragment_info__all_contact);
        type(home, edt_fragment_contacts__search, "omar");
        openEdit(home, 1);
        tap(home, btn_fragment_update_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        type(home, edt_fragment_contacts__search, "");
        // Only the contact opened under the "omar" filter is deleted, and the rename of Pia is
        // kept.
        assertEquals("Lena Vogt 0655500011;Pia Sandberg 0655500033;", phones(home));
        assertTrue(screen(home).contains("|Lena Vogt|"));
        assertTrue(screen(home).contains("|Pia Sandberg|"));
        assertFalse(screen(home).contains("Omar"));
    }

    @Test
    public void deleteAsksThenRemovesContactFromPhoneAndList() throws Exception {
        addContact("Anna Berg", "0701234567");
        addContact("Bruno Costa", "0707654321");
        HomeCallerActivity home = launch();
        // Row 2 is Bruno Costa, the second contact after the own entry.
        openEdit(home, 2);
        tap(home, btn_fragment_update_delete);
        assertEquals("Do you want delete this contact!", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The negative answer must leave the app's contact list at two entries.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, AppState.contacts.size());
        tap(home, btn_fragment_update_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Anna Berg 0701234567;", phones(home));
        assertEquals("Successful!", ShadowToast.getTextOfLatestToast());
        // After a confirmed delete the contacts list is shown, not the now-empty info page.
        assertTrue(shown(home) instanceof ContactsFragment);
        assertTrue(screen(home).contains("Anna Berg"));
        assertFalse(screen(home).contains("Bruno"));
    }

    @Test
    public void emptyFieldsAreRefusedAndCancelWritesNothing() throws Exception {
        addContact("Anna Berg", "0701234567");
        HomeCallerActivity home = launch();
        openEdit(home, 1);
        type(home, edt_fragment_update_contact__first_name, "");
        // With the name empty the name check fails first, while the phone number is still valid.
        tap(home, btn_fragment_update_contact__done);
        assertEquals("Can't add this name", ShadowToast.getTextOfLatestToast());
        type(home, edt_fragment_update_contact__first_name, "Anne");
        type(home, edt_fragment_update_contact__phone, "");
        tap(home, btn_fragment_update_contact__done);
        assertEquals("Can't add this phone number", ShadowToast.getTextOfLatestToast());
        // Cancel returns to the info page, and the provider still holds the original name and
        // number.
        tap(home, btn_fragment_update_contact__cancel);
        assertTrue(shown(home) instanceof ContactInfoFragment);
        assertEquals("Anna Berg 0701234567;", phones(home));

        // the contact left the phone meanwhile: Done fails, and its progress wheel goes away
        tap(home, btn_fragment_info__edit);
        // A null selection deletes every raw contact, so the contact being edited no longer exists
        // when Done is tapped.
        app.getContentResolver().delete(RawContacts.CONTENT_URI, null, null);
        type(home, edt_fragment_update_contact__phone, "0701234567");
        tap(home, btn_fragment_update_contact__done);
        assertEquals("Error!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void editAndDeleteFromRecentChangeTheTappedRow() throws Exception {
        addContact("Anna Berg", "0701234567");
        addContact("Bruno Costa", "0707654321");
        long now = System.currentTimeMillis();
        // Anna gets an incoming call one minute ago and Bruno a missed call two minutes ago.
        addCall("0701234567", CallLog.Calls.INCOMING_TYPE, now - 60000, 30);
        addCall("0707654321", CallLog.Calls.MISSED_TYPE, now - 120000, 0);
        HomeCallerActivity home = launch();
        tap(home, rdb_activity_home_caller__recents);
        // The Missed filter leaves Bruno's call as the only row, so row 0 opens Bruno Costa.
        tap(home, rdb_fragment_recents__missed);
        ListView calls = home.findViewById(ltv_fragment_recents__call);
        click(calls.getChildAt(0).findViewById(imv_item_ltv_recents__info));
        tap(home, btn_fragment_info__edit);
        type(home, edt_fragment_update_contact__first_name, "Bruna Costa");
        tap(home, btn_fragment_update_contact__done);
        // Only the recents entry for the edited number takes the new name; Anna's entry is left as
        // it was.
        assertEquals("Anna Berg", AppState.recents.get(0).getName());
        assertEquals("Bruna Costa", AppState.recents.get(1).getName());

        tap(home, btn_fragment_info__edit);
        tap(home, btn_fragment_update_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Anna Berg", AppState.recents.get(0).getName());
        // After the delete the call stays in recents but its name is empty.
        assertEquals("", AppState.recents.get(1).getName());
        assertEquals("Anna Berg 0701234567;", phones(home));
    }

    /** Opens the info page of a contacts list row (0 is the own entry), then Edit. */
    static void openEdit(HomeCallerActivity home, int row) {
        StickyListHeadersListView list = home.findViewById(ltv_fragment_contacts__name);
        // The row index is passed as the position, with 0 as the row id.
        list.getWrappedList().performItemClick(list.getWrappedList().getChildAt(row), row, 0);
        idle();
        tap(home, btn_fragment_info__edit);
    }

    static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 60×40 bitmap is enough to give a decodable image; PNG is lossless, so the
        // quality value of 100 has no effect.
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static void tap(HomeCallerActivity home, int id) {
        click(home.findViewById(id));
    }

    static void type(HomeCallerActivity home, int id, String text) {
        ((TextView) home.findViewById(id)).setText(text);
        // Idling lets work posted by text listeners run before the next step reads the form.
        idle();
    }

    static void answer(int button) {
        // The button is looked up on the latest dialog, so this only works while the confirmation
        // dialog is the most recent one.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button));
    }

    /** The texts the section shows, each ending in "|". */
    static String screen(HomeCallerActivity home) {
        return texts(home.findViewById(frl_activity_home_caller__contents));
    }

    /**
     * Buttons are TextViews, so their labels such as "Call" are included; unlike the list helper
     * in ContactsTest, visibility and position are not checked, and any view that is neither a
     * TextView nor a ViewGroup adds nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            s.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return s.toString();
    }

    /** The phone's contacts: "name number[ photo];" each. */
    static String phones(Context context) {
        StringBuilder s = new StringBuilder();
        // The Phone table gives one row per phone number, with the contact's name and photo URI,
        // ordered by display name.
        try (Cursor c = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_URI}, null, null, Phone.DISPLAY_NAME)) {
            while (c.moveToNext()) {
                // A null photo URI ends the entry with ";" alone, otherwise with " photo;".
                s.append(c.getString(0)).append(' ').append(c.getString(1)).append(c.isNull(2) ? ";" : " photo;");
            }
        }
        return s.toString();
    }
}
