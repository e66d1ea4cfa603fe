/*
 * Tests the Recents tab and the call-history loading behind it, using call-log rows seeded in the
 * provider. The first test walks the whole tab: grouping and labels, the missed filter, swipe to
 * call, delete, the info screen and back, and that rebinding rows leaves no growing pile of layout
 * listeners. The other tests check that every cursor read is closed, how CallHistoryHelper groups
 * calls and what MissedCallFilterTask keeps, and the owner's own number plus deletion after
 * returning from info. Rows are read by position through each row's name view.
 */
package com.dallalio.contactios9;

import static com.dallalio.contactios9.FavoritesTest.swipe;
import static com.dallalio.contactios9.FavoritesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Color;
import android.provider.CallLog;
import android.widget.ListView;
import android.widget.TextView;

import com.dallalio.contactios9.async.MissedCallFilterTask;
import com.dallalio.contactios9.calllog.CallHistoryHelper;
import com.dallalio.contactios9.entities.RecentEntity;
import com.dallalio.contactios9.fragments.ContactInfoFragment;
import com.dallalio.contactios9.screens.HomeCallerActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The Recents tab. */
public class RecentsTest extends PhoneTestBase {
    private static final int MISSED = CallLog.Calls.MISSED_TYPE;

    @Test
    public void recentsGroupedFilteredCalledDeletedAndShown() throws Exception {
        addContact("Anna Berg", "0701234567");
        // Rows are added oldest first; the list shows newest first. The two missed calls to the
        // saved contact, one with a +46 prefix, fall an hour apart on the same day and form one
        // group of two. The outgoing call an hour later is a separate group because its type
        // differs.
        addCall("0555000111", MISSED, daysAgo(4, 9), 0);
        addCall("0701234567", MISSED, daysAgo(1, 10), 0);
        addCall("+46701234567", MISSED, daysAgo(1, 11), 0);
        addCall("0701234567", CallLog.Calls.OUTGOING_TYPE, daysAgo(1, 12), 30);
        addCall("0709999999", CallLog.Calls.INCOMING_TYPE, daysAgo(1, 13), 40);
        HomeCallerActivity home = launch();
        click(home.findViewById(R.id.rdb_activity_home_caller__recents));
        ListView list = home.findViewById(R.id.ltv_fragment_recents__call);
        // Newest first: the incoming call from an unsaved number, shown as the number itself, then
        // the contact's outgoing group, then the missed group with its count after two spaces,
        // then the old unknown missed call.
        assertRows(list, "0709999999", "Anna Berg", "Anna Berg  (2)", "0555000111");
        assertEquals("Mobile", text(list.getChildAt(0), R.id.txv_item_ltv_recents__typephone));
        assertEquals(Color.BLACK, nameView(list, 1).getCurrentTextColor());
        // Missed groups are drawn red and the outgoing group black.
        assertEquals(Color.RED, nameView(list, 2).getCurrentTextColor());

        // The Missed filter keeps only the two missed groups, in the same order.
        click(home.findViewById(R.id.rdb_fragment_recents__missed));
        assertRows(list, "Anna Berg  (2)", "0555000111");
        swipe(list, 0, 0.1f);
        // The swipe starts a call, and the dialled number is the group's number without the +46
        // prefix.
        assertEquals("tel:0701234567", shadowOf(app).getNextStartedActivity().getData().toString());
        click(list.getChildAt(0).findViewById(R.id.btn_item_ltv_recents__delete));
        assertRows(list, "0555000111");
        // Zero call-log rows end in those nine digits, so the plain form, the +46 form and the
        // outgoing call to the same number are all gone.
        assertEquals(0, app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
                CallLog.Calls.NUMBER + " LIKE ?", new String[]{"%701234567"}, null).getCount());
        click(home.findViewById(R.id.rdb_fragment_recents__all));
        // The contact's outgoing row is still listed even though its call-log row was deleted, so
        // this All view is not read again from the call log.
        assertRows(list, "0709999999", "Anna Berg", "0555000111");

        // Opening info on the unsaved number's row shows its number as the name, and the back
        // button is labelled with the tab it came from.
        click(list.getChildAt(0).findViewById(R.id.imv_item_ltv_recents__info));
        assertTrue(LauncherStartTest.shown(home) instanceof ContactInfoFragment);
        assertEquals("Recents", text(home.getWindow().getDecorView(), R.id.btn_fragment_info__all_contact));
        assertEquals("0709999999", text(home.getWindow().getDecorView(), R.id.txv_fragment_info__name));

        // rows bound again and again leave no pile of layout listeners behind
        click(home.findViewById(R.id.btn_fragment_info__all_contact));
        // Looked up again after coming back, because the earlier reference may not be the list now
        // shown.
        list = home.findViewById(R.id.ltv_fragment_recents__call);
        for (int i = 0; i < 3; i++) {
            click(home.findViewById(R.id.rdb_fragment_recents__missed));
            click(home.findViewById(R.id.rdb_fragment_recents__all));
        }
        // Reads the framework's private listener list by reflection: the ViewTreeObserver's
        // listener set and its backing mData list. If the SDK Robolectric runs against names these
        // fields differently, getField fails.
        List<?> listeners = ReflectionHelpers.getField(ReflectionHelpers.getField(list.getViewTreeObserver(),
                "mOnGlobalLayoutListeners"), "mData");
        // Listeners are matched by simple class name. At most one per visible row is allowed, so a
        // listener added on each bind without being removed would push the count past
        // getChildCount().
        assertTrue(listeners.stream().filter(l -> l.getClass().getSimpleName().equals("RecentsLayoutListener")).count()
                <= list.getChildCount());
    }

    /** Loading contacts and recents, looking a number up and deleting it close every cursor they read. */
    @Test
    public void loadsLookupsAndDeletesCloseTheirCursors() throws Exception {
        addContact("Anna Berg", "0701234567");
        addCall("0701234567", MISSED, daysAgo(1, 10), 0);
        addCall("0709999999", MISSED, daysAgo(1, 11), 0);
        HomeCallerActivity home = launch();
        click(home.findViewById(R.id.rdb_activity_home_caller__recents));
        ListView list = home.findViewById(R.id.ltv_fragment_recents__call);
        // Opening info and coming back runs the info screen's number lookup and shows the list
        // again. Row 1 is then the contact's missed call, the older of the two.
        click(list.getChildAt(0).findViewById(R.id.imv_item_ltv_recents__info));
        click(home.findViewById(R.id.btn_fragment_info__all_contact));
        list = home.findViewById(R.id.ltv_fragment_recents__call);
        click(list.getChildAt(1).findViewById(R.id.btn_item_ltv_recents__delete));
        assertRows(list, "0709999999");
        // More than four cursors shows that the flow really went through the provider several
        // times, so the closed check below cannot pass with nothing to check.
        assertTrue(provider.cursors.size() > 4);
        for (Cursor cursor : provider.cursors) {
            // Any cursor left open by any query in the test, launch included, fails here.
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void groupsByNumberTypeAndDayAcrossYearsAndPlusPrefix() {
        // One number throughout. The calls cover the same month and day in two consecutive years,
        // and two calls two hours apart across a year end.
        addCall("0701112222", MISSED, at(2025, Calendar.FEBRUARY, 9, 10), 0);
        addCall("0701112222", MISSED, at(2025, Calendar.DECEMBER, 31, 23), 0);
        addCall("0701112222", MISSED, at(2026, Calendar.JANUARY, 1, 1), 0);
        addCall("+46701112222", MISSED, at(2026, Calendar.JANUARY, 1, 2), 0);
        addCall("0701112222", CallLog.Calls.OUTGOING_TYPE, at(2026, Calendar.JANUARY, 1, 3), 20);
        addCall("0701112222", MISSED, at(2026, Calendar.FEBRUARY, 9, 10), 0);
        // Called directly, with no activity launched.
        List<RecentEntity> all = CallHistoryHelper.loadRecentCalls(app);
        // Newest first, the groups are: the last missed call alone (1); the outgoing call (1),
        // split off by its type; the two missed calls early on the year's first day, one with +46,
        // joined (2); the missed call late on the previous day alone (1), because a day boundary
        // splits it; and the call a year earlier alone (1), because the same day of a different
        // year does not join.
        int[] sizes = {1, 1, 2, 1, 1};
        assertEquals(sizes.length, all.size());
        for (int i = 0; i < sizes.length; i++) {
            // Each group reports the number without +46, including the group that holds the +46
            // call.
            assertEquals("0701112222", all.get(i).getNumber());
            assertEquals(sizes[i], all.get(i).getCalls().size());
        }
        assertEquals(CallLog.Calls.OUTGOING_TYPE, all.get(1).getCalls().get(0).getType());

        List<RecentEntity> missed = new ArrayList<>();
        // The task's completion is posted to the main looper, so missed stays empty until idle()
        // runs it.
        new MissedCallFilterTask(app, missed::addAll).execute(all);
        idle();
        // Removing the outgoing group at index 1 leaves what the missed filter must return;
        // List.equals compares the groups in order.
        all.remove(1);
        assertEquals(all, missed);
    }

    @Test
    public void ownNumberShowsOwnerAndDeleteOnReturnRemovesOnlyThatRow() throws Exception {
        setOwner("Me Myself", "0700000000");
        addCall("0555000111", MISSED, daysAgo(1, 9), 0);
        addCall("0700000000", MISSED, daysAgo(1, 10), 0);
        addCall("0666000222", CallLog.Calls.OUTGOING_TYPE, daysAgo(1, 11), 10);
        HomeCallerActivity home = launch();
        click(home.findViewById(R.id.rdb_activity_home_caller__recents));
        ListView list = home.findViewById(R.id.ltv_fragment_recents__call);
        // Newest first, the rows are the outgoing call, the owner's own number, then the unknown
        // missed call. Row 1's info screen shows the profile name.
        click(list.getChildAt(1).findViewById(R.id.imv_item_ltv_recents__info));
        assertEquals("Me Myself", text(home.getWindow().getDecorView(), R.id.txv_fragment_info__name));

        // back on Recents the kept list is shown again; its row's delete drops just that row
        click(home.findViewById(R.id.btn_fragment_info__all_contact));
        list = home.findViewById(R.id.ltv_fragment_recents__call);
        // Row 1 is again the own-number row; deleting it must leave the other two rows.
        click(list.getChildAt(1).findViewById(R.id.btn_item_ltv_recents__delete));
        assertRows(list, "0666000222", "0555000111");
        click(home.findViewById(R.id.rdb_fragment_recents__missed));
        assertRows(list, "0555000111");
        // Two of the three call-log rows remain, so only the own-number call was removed from the
        // provider.
        assertEquals(2, app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null).getCount());
    }

    private static TextView nameView(ListView list, int row) {
        return list.getChildAt(row).findViewById(R.id.txv_item_ltv_recents__name);
    }

    private static void assertRows(ListView list, String... names) {
        assertEquals(names.length, list.getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], nameView(list, i).getText().toString());
        }
    }

    /**
     * Shifts back whole days and then sets the hour, keeping the current minutes and seconds.
     * Calls with the same days value therefore fall on one calendar day, ordered by hour.
     */
    private static long daysAgo(int days, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        return c.getTimeInMillis();
    }

    private static long at(int year, int month, int day, int hour) {
        // month is 0-based, as in the Calendar constants; minutes are zero; the default time zone
        // applies.
        return new GregorianCalendar(year, month, day, hour, 0).getTimeInMillis();
    }
}
