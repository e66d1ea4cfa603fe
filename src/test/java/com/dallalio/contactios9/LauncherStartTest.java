/*
 * Starts the app the way the launcher does, after seeding an owner and two saved contacts. It
 * checks that the content container first holds the contacts list and saves a screenshot of the
 * window. It then taps each tab radio button in turn and checks which fragment class the container
 * holds after each tap. The shown and screenshot helpers are static so other tests can reuse them.
 */
package com.dallalio.contactios9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;

import com.dallalio.contactios9.fragments.ContactsFragment;
import com.dallalio.contactios9.fragments.FavoritesFragment;
import com.dallalio.contactios9.fragments.KeyPadFragment;
import com.dallalio.contactios9.fragments.RecentsFragment;
import com.dallalio.contactios9.fragments.SettingsFragment;
import com.dallalio.contactios9.screens.HomeCallerActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/** The README's start: the launcher opens the Contacts list; the tab bar switches tabs. */
public class LauncherStartTest extends PhoneTestBase {

    @Test
    public void launcherOpensContactsAndTabsSwitch() throws Exception {
        setOwner("Olivia Owner", "0700000000");
        addContact("Anna Berg", "0701234567");
        addContact("Bruno Costa", "0707654321");
        HomeCallerActivity home = launch();
        assertTrue(shown(home) instanceof ContactsFragment);
        // The path is relative to the working directory, and FileOutputStream does not create
        // folders, so a missing target folder makes this throw FileNotFoundException.
        screenshot(home, new File("target/screen.png"));

        // tabs and ids are parallel arrays: clicking ids[i] must leave tabs[i] in the container.
        // The list ends on Contacts, so the last step also checks a return to the first tab.
        Class<?>[] tabs = {FavoritesFragment.class, RecentsFragment.class, KeyPadFragment.class,
                SettingsFragment.class, ContactsFragment.class};
        int[] ids = {R.id.rdb_activity_home_caller__favorite, R.id.rdb_activity_home_caller__recents,
                R.id.rdb_activity_home_caller__keypad, R.id.rdb_activity_home_caller__settings,
                R.id.rdb_activity_home_caller__contacts};
        for (int i = 0; i < ids.length; i++) {
            click(home.findViewById(ids[i]));
            assertEquals(tabs[i], shown(home).getClass());
        }
    }

    /**
     * Gives whichever fragment currently occupies the content container, or null when none has
     * been added there.
     */
    static Fragment shown(HomeCallerActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.frl_activity_home_caller__contents);
    }

    static void screenshot(HomeCallerActivity home, File file) throws Exception {
        View root = home.getWindow().getDecorView();
        // Uses the decor view's laid-out size, so call this only after launch() has made the
        // activity visible.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the encoder ignores the quality argument of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
