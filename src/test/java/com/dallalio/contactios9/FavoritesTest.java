/*
 * Exercises the Favorites tab: pick() opens the add screen and taps a contact to store it as a
 * favorite, the favorites list then shows it, its info button leads to the contact page, and a
 * swipe on a row calls the number and reveals a delete button. The favorites live in
 * CallPreferences, so they are checked there directly and survive a second launch. swipe() builds
 * a timed series of down, move and up events over the row's middle line, then idles the main
 * looper for 400 ms so settle animations finish. assertCall() pulls the next started activity and
 * expects an ACTION_CALL to a "tel:" URI.
 */
package com.dallalio.contactios9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dallalio.contactios9.fragments.ContactInfoFragment;
import com.dallalio.contactios9.screens.HomeCallerActivity;
import com.dallalio.contactios9.utils.CallPreferences;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Favorites, the pick list and the swipe list. */
public class FavoritesTest extends PhoneTestBase {

    @Test
    public void pickFavoriteOpenInfoSwipeToCallAndDelete() throws Exception {
        addContact("Anna Berg", "0701234567");
        addContact("Bruno Costa", "0707654321");
        HomeCallerActivity home = launch();
        click(home.findViewById(R.id.rdb_activity_home_caller__favorite));
        // With no favorites stored, only the empty-state text is visible.
        assertEquals(View.VISIBLE, home.findViewById(R.id.txv_fragment_favorites__empty).getVisibility());

        // In the pick list position 1 is Bruno Costa; this list has no own entry ahead of the
        // contacts.
        pick(home, 1);
        assertEquals("successful!", ShadowToast.getTextOfLatestToast());
        ListView list = home.findViewById(R.id.ltv_fragment_favorites__call);
        assertEquals(1, list.getCount());
        assertEquals("Bruno Costa", text(list.getChildAt(0), R.id.txv_item_ltv_favorites__name));
        // A favorite's phone type label reads "Mobile".
        assertEquals("Mobile", text(list.getChildAt(0), R.id.txv_item_ltv_favorites__typephone));

        click(list.getChildAt(0).findViewById(R.id.imv_item_ltv_favorites__info));
        assertTrue(LauncherStartTest.shown(home) instanceof ContactInfoFragment);
        // an edit from the favorite's page keeps the stored favorite in step
        click(home.findViewById(R.id.btn_fragment_info__edit));
        ((TextView) home.findViewById(R.id.edt_fragment_update_contact__first_name)).setText("Bruno Lima");
        click(home.findViewById(R.id.btn_fragment_update_contact__done));
        // The stored favorite takes the new name at once, before the user goes back.
        assertEquals("Bruno Lima", CallPreferences.getContactList(app).get(0).getName());
        View back = home.findViewById(R.id.btn_fragment_info__all_contact);
        // When the info page was opened from Favorites, its back button is labelled "Favorites"
        // and leads back there.
        assertEquals("Favorites", ((TextView) back).getText().toString());
        click(back);

        list = home.findViewById(R.id.ltv_fragment_favorites__call);
        assertEquals("Bruno Lima", text(list.getChildAt(0), R.id.txv_item_ltv_favorites__name));
        View row = list.getChildAt(0);
        // Dragging from the middle to 10% of the width moves the row 40% of its width, over a
        // third, so it calls the number and stays open.
        swipe(list, 0, 0.1f);
        assertCall("0707654321");
        View delete = row.findViewById(R.id.btn_item_ltv_favorites__delete);
        // The open row's front layer, its second child, is shifted left by exactly the delete
        // button's width, within half a pixel.
        assertEquals(-delete.getWidth(), ((ViewGroup) row).getChildAt(1).getTranslationX(), 0.5f);
        click(delete);
        assertEquals(0, list.getCount());
        // Deleting removes the favorite both from the list and from storage.
        assertTrue(CallPreferences.getContactList(app).isEmpty());
    }

    @Test
    public void duplicateRefusedStoredAcrossLaunchesAndSwipeNeedsAThird() throws Exception {
        addContact("Anna Berg", "0701234567");
        addContact("Bruno Costa", "0707654321");
        HomeCallerActivity home = launch();
        click(home.findViewById(R.id.rdb_activity_home_caller__favorite));
        pick(home, 0);
        pick(home, 0);
        // Picking the same contact again is refused with the "exist!" toast and stores nothing.
        assertEquals("exist!", ShadowToast.getTextOfLatestToast());
        pick(home, 1);

        // The second launch reads the favorites back from storage, so both picks are listed.
        home = launch();
        click(home.findViewById(R.id.rdb_activity_home_caller__favorite));
        ListView list = home.findViewById(R.id.ltv_fragment_favorites__call);
        assertEquals(2, list.getCount());
        // a drag short of a third of the row springs back without a call
        swipe(list, 1, 0.4f);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0f, ((ViewGroup) list.getChildAt(1)).getChildAt(1).getTranslationX(), 0f);
        // the open row is deleted: the row moving up into its place shows closed
        swipe(list, 0, 0.1f);
        assertCall("0701234567");
        click(list.getChildAt(0).findViewById(R.id.btn_item_ltv_favorites__delete));
        // The extra 400 ms lets the delete animation finish before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("Bruno Costa", text(list.getChildAt(0), R.id.txv_item_ltv_favorites__name));
        assertEquals(0f, ((ViewGroup) list.getChildAt(0)).getChildAt(1).getTranslationX(), 0f);
        // Only Bruno's favorite remains in storage.
        assertEquals("0707654321", CallPreferences.getContactList(app).get(0).getNumber());
        assertEquals(1, CallPreferences.getContactList(app).size());
    }

    private void pick(HomeCallerActivity home, int position) {
        click(home.findViewById(R.id.btn_fragment_favorites__add));
        ListView pick = ((StickyListHeadersListView) home.findViewById(R.id.ltv_fragment_add_favorites__name)).getWrappedList();
        // The position doubles as the index among the laid-out rows, which holds while the pick
        // list is scrolled to its top.
        pick.performItemClick(pick.getChildAt(position), position, 0);
        idle();
    }

    private void assertCall(String number) {
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number must appear unchanged after "tel:".
        assertEquals("tel:" + number, call.getData().toString());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Drags a row of a SwipeListView from the middle to toFraction of its width in 80 ms. */
    static void swipe(ListView list, int pos, float toFraction) {
        // getChildAt counts only laid-out rows, so the adapter position is offset by the first
        // visible one.
        View row = list.getChildAt(pos - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        float w = row.getWidth();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0.5f * w, y, 0));
        for (int i = 1; i <= 4; i++) {
            // Each move covers a quarter of the distance: for toFraction 0.1 the four moves land
            // at 0.4, 0.3, 0.2 and 0.1 of the width, 16 ms apart.
            float x = (0.5f + (toFraction - 0.5f) * i / 4) * w;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, toFraction * w, y, 0));
        // Idling 400 ms of looper time lets the row finish springing back or opening before the
        // caller checks it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
