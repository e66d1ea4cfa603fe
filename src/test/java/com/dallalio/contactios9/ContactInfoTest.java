/*
 * Robolectric tests of the contact info page on a screen 1000 dp tall. The page is opened from the
 * contacts list, from a recents row, or directly through onContactAction. Before each test the
 * default time zone is shifted so that the local clock reads 12:30 at the instant stored in now,
 * which fixes the times and the Today and Yesterday headers in the call list. After each test the
 * saved zone is restored. The page's contents are compared as ordered lists of strings from
 * ContactsTest.texts.
 */
package com.dallalio.contactios9;

import static com.dallalio.contactios9.ContactsTest.tapRow;
import static com.dallalio.contactios9.ContactsTest.texts;
import static com.dallalio.contactios9.LauncherStartTest.shown;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallalio.contactios9.entities.CallEntry;
import com.dallalio.contactios9.entities.RecentEntity;
import com.dallalio.contactios9.fragments.ContactAdditionFragment;
import com.dallalio.contactios9.fragments.ContactsFragment;
import com.dallalio.contactios9.fragments.RecentsFragment;
import com.dallalio.contactios9.fragments.UpdateContactFragment;
import com.dallalio.contactios9.screens.HomeCallerActivity;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The contact info page, and its favorite, call and call-list rules. */
@Config(qualifiers = "h1000dp")
public class ContactInfoTest extends PhoneTestBase {
    /**
     * The zone in force before the test, restored in restoreZone so the shift doesn't carry over
     * into other tests.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private long now;

    /** The phone's clock reads 12:30 when the test starts. */
    @Before
    public void halfPastTwelve() {
        now = System.currentTimeMillis();
        long day = 86_400_000L;
        // 45,000,000 ms is 12.5 hours. The offset is 12:30 minus the UTC time of day, moved into
        // the range -12 h to +12 h. At 08:00 UTC (28,800,000 ms) the offset is 16,200,000, which
        // is +4.5 h. At 20:00 UTC the offset is -27,000,000, which is -7.5 h. Either way the local
        // time is 12:30.
        TimeZone.setDefault(new SimpleTimeZone((int) ((45_000_000L - now % day + day * 3 / 2) % day - day / 2), "T"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void infoPageCallsTextsStoresFavoriteGoesBackAndEdits() throws Exception {
        ContentValues photo = new ContentValues();
        // addContact returns the raw contact id, which ties the photo row to Anna Berg.
        photo.put(Data.RAW_CONTACT_ID, addContact("Anna Berg", "0701234567"));
        photo.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 40 by 40 PNG is stored as her photo, and the page shows it as a bitmap 150 px
        // wide.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        photo.put(Photo.PHOTO, png.toByteArray());
        app.getContentResolver().insert(Data.CONTENT_URI, photo);
        HomeCallerActivity home = launch();
        tapRow(home.findViewById(R.id.ltv_fragment_contacts__name), 1);
        View page = home.findViewById(R.id.frl_activity_home_caller__contents);
        // The expected texts include the initial "A" between the Edit button and the name.
        assertEquals(asList("All Contacts", "Edit", "A", "Anna Berg", "Call", "0701234567", "Send Message",
                "Add to Favorites"), texts(page));
        ImageView avatar = home.findViewById(R.id.civ_fragment_info__avatar);
        assertEquals(150, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());

        // Calling starts an ACTION_CALL intent with a tel: URI for the number.
        click(home.findViewById(R.id.rll_fragment_info_call));
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0701234567", call.getDataString());
        click(home.findViewById(R.id.rll_fragment_info__send_sms));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The message action goes through a chooser whose wrapped intent is ACTION_VIEW, with the
        // number in the "address" extra and no subject.
        Intent sms = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER + Intent.ACTION_VIEW + "0701234567",
                chooser.getAction() + sms.getAction() + sms.getStringExtra("address"));
        assertNull(sms.getStringExtra(Intent.EXTRA_SUBJECT));
        View favorite = home.findViewById(R.id.rll_fragment_info__add_favourites);
        click(favorite);
        assertEquals("successful!", ShadowToast.getTextOfLatestToast());
        // A second add for the same contact is reported as already stored.
        click(favorite);
        assertEquals("exist!", ShadowToast.getTextOfLatestToast());

        // The back button, labelled "All Contacts", returns to the list the page was opened from.
        click(home.findViewById(R.id.btn_fragment_info__all_contact));
        assertTrue(shown(home) instanceof ContactsFragment);
        tapRow(home.findViewById(R.id.ltv_fragment_contacts__name), 1);
        click(home.findViewById(R.id.btn_fragment_info__edit));
        assertTrue(shown(home) instanceof UpdateContactFragment);
        // Switching to the favorites tab shows the contact stored above.
        click(home.findViewById(R.id.rdb_activity_home_caller__favorite));
        assertTrue(texts(page).contains("Anna Berg"));
    }

    @Test
    public void recentEntryListsItsCallsAndAnUnsavedNumberEditsAsNew() {
        // Both missed calls, 20 and 40 seconds before 12:30, read 12:29 and appear under a single
        // Today header.
        addCall("0709999999", CallLog.Calls.MISSED_TYPE, now - 20_000, 0);
        addCall("0709999999", CallLog.Calls.MISSED_TYPE, now - 40_000, 0);
        HomeCallerActivity home = launch();
        click(home.findViewById(R.id.rdb_activity_home_caller__recents));
        click(home.findViewById(R.id.imv_item_ltv_recents__info));
        // With no saved contact, the page uses the number as the name and its first character,
        // "0", as the initial.
        assertEquals(asList("Recents", "Edit", "0", "0709999999", "Call", "0709999999", "Send Message", "Add to Favorites",
                "Today", "12:29", "Missed", "0 seconds", "12:29", "Missed", "0 seconds"),
                texts(home.findViewById(R.id.frl_activity_home_caller__contents)));
        // An unsaved number can still be stored as a favorite.
        click(home.findViewById(R.id.rll_fragment_info__add_favourites));
        assertEquals("successful!", ShadowToast.getTextOfLatestToast());

        click(home.findViewById(R.id.btn_fragment_info__all_contact));
        assertTrue(shown(home) instanceof RecentsFragment);
        click(home.findViewById(R.id.imv_item_ltv_recents__info));
        click(home.findViewById(R.id.btn_fragment_info__edit));
        // Edit on an unsaved number opens the add form, not the update form, with the number
        // prefilled.
        assertTrue(shown(home) instanceof ContactAdditionFragment);
        assertEquals("0709999999", ((TextView) home.findViewById(R.id.edt_fragment_contact_addition__phone)).getText().toString());
    }

    /** A withheld caller's entry has no number: its page shows without name, initial or number. */
    @Test
    public void recentEntryWithoutNumberOpens() {
        addCall("", CallLog.Calls.MISSED_TYPE, now - 20_000, 0);
        HomeCallerActivity home = launch();
        click(home.findViewById(R.id.rdb_activity_home_caller__recents));
        click(home.findViewById(R.id.imv_item_ltv_recents__info));
        // The expected list contains no initial, name or number, so those views show no text.
        assertEquals(asList("Recents", "Edit", "Call", "Send Message", "Add to Favorites",
                "Today", "12:29", "Missed", "0 seconds"), texts(home.findViewById(R.id.frl_activity_home_caller__contents)));
    }

    /** With no line number the own entry has no number: nothing to call or store. */
    @Test
    public void ownEntryWithoutNumberCannotBeCalledOrStored() {
        HomeCallerActivity home = launch();
        // Row 0 of the contacts list is the phone's own entry; row 1, used above, is the first
        // stored contact.
        tapRow(home.findViewById(R.id.ltv_fragment_contacts__name), 0);
        click(home.findViewById(R.id.rll_fragment_info_call));
        assertEquals("Can't call", ShadowToast.getTextOfLatestToast());
        // No call intent is started.
        assertNull(shadowOf(app).getNextStartedActivity());
        click(home.findViewById(R.id.rll_fragment_info__add_favourites));
        assertEquals("Can't add to favorite with this contact!", ShadowToast.getTextOfLatestToast());
    }

    /** Up to three calls, under Today (12 hours before 12:30), Yesterday (13 hours before) or their date. */
    @Test
    public void callsGroupUnderTodayYesterdayAndDateHeaders() {
        HomeCallerActivity home = launch();
        // The entry is built directly with four calls and passed to onContactAction with action 1,
        // without going through the recents list.
        RecentEntity recent = new RecentEntity();
        recent.setNumber("0705550000");
        // Each row holds seconds before now, call type and duration in seconds. 12 hours before
        // 12:30 is 00:30 today, 13 hours before is 23:30 yesterday, and the last two calls are 3
        // and 4 days back.
        int[][] calls = {{12 * 3600, CallLog.Calls.INCOMING_TYPE, 45}, {13 * 3600, CallLog.Calls.OUTGOING_TYPE, 125},
                {3 * 86400, CallLog.Calls.MISSED_TYPE, 0}, {4 * 86400, CallLog.Calls.INCOMING_TYPE, 9}};
        for (int[] c : calls) {
            CallEntry entry = new CallEntry();
            // The timestamp is the epoch milliseconds as a string, and the date is the same
            // instant as a Date.
            entry.setTimestamp("" + (now - c[0] * 1000L));
            entry.setDate(new Date(now - c[0] * 1000L));
            entry.setType(c[1]);
            entry.setDuration("" + c[2]);
            recent.getCalls().add(entry);
        }
        home.onContactAction(recent, 1);
        idle();
        // The header for the call three days back is that day formatted as dd/MM/yyyy in the
        // shifted zone.
        String date = new SimpleDateFormat("dd/MM/yyyy").format(new Date(now - 3 * 86_400_000L));
        // The call from four days back is not listed. 125 seconds reads "2 minutes", so only whole
        // minutes are shown, while 45 stays in seconds.
        assertEquals(asList("Today", "00:30", "Incoming", "45 seconds", "Yesterday", "23:30", "Outgoing", "2 minutes",
                date, "12:30", "Missed", "0 seconds"), texts(home.findViewById(R.id.lnl_fragment_info__recent)));
    }
}
