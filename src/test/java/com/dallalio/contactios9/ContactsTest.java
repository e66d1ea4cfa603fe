/*
 * Exercises the contacts list screen on a Robolectric-launched home activity: each test seeds
 * contacts through the base class, launches, and reads back what the list shows with texts().
 * texts() walks a view tree through collect(), keeps only TextViews that are shown, at least
 * partly on screen and non-empty, and orders them by their on-screen top found by top(), so a
 * result reads like the screen from top to bottom. touch() and tapRow() turn a letter or an
 * adapter position into the touch events or item clicks the list reacts to, and both idle the main
 * looper afterward so the next read sees the result.
 */
package com.dallalio.contactios9;

import static com.dallalio.contactios9.LauncherStartTest.shown;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dallalio.contactios9.fragments.ContactAdditionFragment;
import com.dallalio.contactios9.screens.HomeCallerActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The Contacts list, and the ordering and grouping rule it rests on. */
public class ContactsTest extends PhoneTestBase {

    @Test
    public void listShowsOwnerAndLetterGroupsSearchesJumpsAndOpensRows() throws Exception {
        setOwner("olivia", "0900111222");
        // Each number is "070", the name's length and its first character, so "Zoe" gets "0703Z"
        // and "Cid" gets "0703C"; every name here yields a different number.
        for (String name : asList("Zoe", "Ánh", "Борис", "bob", "Đức", "Carl", "Cid", "Dan", "Яна")) {
            addContact(name, "070" + name.length() + name.charAt(0));
        }
        HomeCallerActivity home = launch();
        StickyListHeadersListView list = home.findViewById(R.id.ltv_fragment_contacts__name);
        List<String> top = texts(list);
        // Only the first nine texts are compared because the rest of the list may lie below the
        // screen edge; the owner entry comes first, under its own initial, followed by a line with
        // its number.
        assertEquals(asList("O", "olivia", "My Phone Number: 0900111222", "A", "Ánh", "B", "bob", "C", "Carl"),
                top.subList(0, 9));

        TextView search = home.findViewById(R.id.edt_fragment_contacts__search);
        // The query "O" keeps only olivia, bob and Zoe, each still under its letter header, with
        // the owner entry still on top.
        search.setText("O");
        assertEquals(asList("O", "olivia", "My Phone Number: 0900111222", "B", "bob", "Z", "Zoe"), texts(list));
        search.setText("");
        // Clearing the query must give back exactly the first unfiltered view, so the full list is
        // restored and not merely refiltered.
        assertEquals(top, texts(list));

        View index = home.findViewById(R.id.sbr_fragment_contacts___index_name);
        // Touching C on the side index scrolls the list so the C group is at the top, and the
        // names in Cyrillic show in the "#" group after Z.
        touch(index, "C");
        List<String> atC = texts(list);
        assertEquals(asList("C", "Carl", "Cid", "D", "Dan", "Đức", "Z", "Zoe", "#"), atC.subList(0, 9));
        // Q has no group, so touching it leaves the list where it was.
        touch(index, "Q");
        assertEquals(atC, texts(list));

        search.setText("o");
        // Under the filter "o", position 2 is expected to open Zoe.
        tapRow(list, 2);
        assertEquals("Zoe", ((TextView) home.findViewById(R.id.txv_fragment_info__name)).getText().toString());
        click(home.findViewById(R.id.btn_fragment_info__all_contact));
        // Row 0 is the owner entry, so its info page shows the owner's number.
        tapRow(home.findViewById(R.id.ltv_fragment_contacts__name), 0);
        assertEquals("0900111222", ((TextView) home.findViewById(R.id.txv_fragment_info__phone_number)).getText().toString());
        click(home.findViewById(R.id.btn_fragment_info__all_contact));
        click(home.findViewById(R.id.btn_fragment_contacts__add));
        assertTrue(shown(home) instanceof ContactAdditionFragment);
    }

    /** Accented initials group under their base letter (both ends of each letter's range), others under "#". */
    @Test
    @Config(qualifiers = "h1200dp")
    public void initialsSortLatinFirstAndGroupByBaseLetter() throws Exception {
        // Every initial here is an accented Latin letter, a digit or a non-Latin letter; the
        // number only needs to differ per name, and the tall h1200dp screen lets every row fit so
        // collect() sees the whole list.
        for (String name : asList("9o", "ỹl", "Ωn", "ùh", "ẽc", "Đm", "ỡg", "ìd", "Ẵa", "ữi", "êb", "ĩe", "òf", "ỳk")) {
            addContact(name, "0800" + name.hashCode());
        }
        List<String> shown = texts(launch().findViewById(R.id.ltv_fragment_contacts__name));
        // The first text on screen is skipped, and only the letter groups and the "#" group after
        // them are compared.
        assertEquals(asList("A", "Ẵa", "D", "Đm", "E", "êb", "ẽc", "I", "ìd", "ĩe", "O", "òf", "ỡg",
                "U", "ùh", "ữi", "Y", "ỳk", "ỹl", "#", "9o", "Ωn"), shown.subList(1, shown.size()));
    }

    static void touch(View index, String letter) {
        // The index is taken as 27 equal slots, A to Z then "#", and y is the middle of the chosen
        // slot: for "C", index 2 gives 2.5 × height / 27.
        float y = ("ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf(letter) + 0.5f) * index.getHeight() / 27;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events use time 0 and x = 5, so the touch lands near the left edge of the index
            // at the computed height.
            index.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, y, 0));
        }
        // The list scrolls through work posted to the main looper, so it is idled before anyone
        // reads the list.
        idle();
    }

    static void tapRow(StickyListHeadersListView list, int position) {
        ListView rows = list.getWrappedList();
        // getChildAt counts only the children now laid out, so the adapter position is offset by
        // the first visible position; the position doubles as the row id.
        rows.performItemClick(rows.getChildAt(position - rows.getFirstVisiblePosition()), position, position);
        idle();
    }

    /** The texts on screen inside a view, top to bottom. */
    static List<String> texts(View root) {
        // Idling first lets pending filtering, scrolling and layout finish, so the texts read are
        // the settled ones.
        idle();
        List<View> views = new ArrayList<>();
        collect(root, views);
        // List.sort is stable, so texts with the same top keep the order in which the tree walk
        // found them.
        views.sort((a, b) -> Integer.compare(top(a), top(b)));
        List<String> out = new ArrayList<>();
        for (View view : views) {
            out.add(((TextView) view).getText().toString());
        }
        return out;
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    private static void collect(View view, List<View> out) {
        // A TextView that is hidden, wholly clipped off screen or empty is dropped, and since
        // TextView is not a ViewGroup there is nothing under it to search.
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect()) && ((TextView) view).length() > 0) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
