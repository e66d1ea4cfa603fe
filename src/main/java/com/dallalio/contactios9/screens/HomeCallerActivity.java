/*
 * Hosts the app's main screen: five radio buttons switch one content frame between favorites,
 * recents, contacts, keypad and settings fragments, and callbacks from those fragments swap in
 * contact info, addition, update and favorite screens. setContentView triggers onContentChanged,
 * which binds the buttons before initFragments picks the first screen from flags other screens set
 * in CallPreferences. Every switch goes through one of two helpers that replace whatever is in the
 * frame, and currentFragment records the result. Back either finishes at once or, until the user
 * has confirmed once, shows a rating prompt handled by CancelClickListener and
 * ConfirmClickListener.
 */
package com.dallalio.contactios9.screens;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dallalio.contactios9.R;
import com.dallalio.contactios9.base.BaseActivity;
import com.dallalio.contactios9.entities.BaseContactEntity;
import com.dallalio.contactios9.entities.ContactEntity;
import com.dallalio.contactios9.fragments.AddFavoriteFragment;
import com.dallalio.contactios9.fragments.ContactAdditionFragment;
import com.dallalio.contactios9.fragments.ContactInfoFragment;
import com.dallalio.contactios9.fragments.ContactsFragment;
import com.dallalio.contactios9.fragments.FavoritesFragment;
import com.dallalio.contactios9.fragments.KeyPadFragment;
import com.dallalio.contactios9.fragments.RecentsFragment;
import com.dallalio.contactios9.fragments.SettingsFragment;
import com.dallalio.contactios9.fragments.UpdateContactFragment;
import com.dallalio.contactios9.utils.CallPreferences;
import com.dallalio.contactios9.data.AppState;

public class HomeCallerActivity extends BaseActivity
{
    private FrameLayout contentFrame;
    private RadioButton favoriteButton;
    private RadioButton recentsButton;
    private RadioButton contactsButton;
    private RadioButton keypadButton;
    private RadioButton settingsButton;
    /**
     * Fragment now in the content frame. onActivityResult checks its type before passing it a
     * picked photo.
     */
    private Fragment currentFragment;
    private FragmentTransaction transaction;
    private FragmentManager fragmentManager;
    /**
     * The five tab fragments are created once in initFragments and reused on every tab switch, so
     * each tab keeps the same object while the activity lives.
     */
    private FavoritesFragment favoritesFragment;
    private RecentsFragment recentsFragment;
    private ContactsFragment contactFragment;
    private KeyPadFragment keypadFragment;
    private SettingsFragment settingsFragment;
    /**
     * True when the screen opened straight to contacts or to a new contact. Back then finishes
     * without the rating prompt.
     */
    private boolean finishOnBack = false;
    /**
     * Static handle to the live activity, set in onCreate and cleared in onDestroy. It is null
     * when no instance exists.
     */
    public static HomeCallerActivity instance;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_caller);
        // Must follow setContentView, because onContentChanged has to bind contactsButton before
        // initFragments checks it.
        initFragments();
        HomeCallerActivity.instance = this;
        com.admedia.s.a_2.a(this, "ADMEDIA_APP_ID");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks home as inactive and drops the static handle, so nothing keeps using a destroyed
        // activity through instance.
        CallPreferences.setHomeActive(this, false);
        HomeCallerActivity.instance = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Replaces the frame's content with the given slide animations. Unlike replaceFragmentWithTag
     * it catches nothing, so a commit after the activity state is saved throws.
     */
    private void replaceFragment(final Fragment fragment, final int enterAnim, final int exitAnim) {
        this.fragmentManager = this.getSupportFragmentManager();
        this.transaction = this.fragmentManager.beginTransaction();
        this.transaction.setCustomAnimations(enterAnim, exitAnim);
        this.transaction.replace(R.id.frl_activity_home_caller__contents, fragment);
        this.transaction.commit();
    }

    /**
     * Replaces the content with a tag and no animation. An IllegalStateException, such as one from
     * committing after the activity state is saved, is printed and the switch is skipped.
     */
    private void replaceFragmentWithTag(final Fragment fragment, final String tag)
    {
        try {
            this.fragmentManager = this.getSupportFragmentManager();
            this.transaction = this.fragmentManager.beginTransaction();
            this.transaction.replace(R.id.frl_activity_home_caller__contents, fragment, tag);
            this.transaction.commit();
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the first screen. The open-contacts flag shows the contacts list, the new-contact flag
     * opens an empty addition screen, and otherwise contacts show. Each flag is cleared once read,
     * so it applies to one launch only, and either flag sets finishOnBack.
     */
    private void initFragments() {
        this.favoritesFragment = new FavoritesFragment();
        this.recentsFragment = new RecentsFragment();
        this.contactFragment = new ContactsFragment();
        this.keypadFragment = new KeyPadFragment();
        this.settingsFragment = new SettingsFragment();
        if (CallPreferences.shouldOpenContacts(this)) {
            // Checking the button fires onCheckedChanged if it was unchecked, because listeners
            // are already bound. The tagged replace below then sets the contacts list again.
            this.contactsButton.setChecked(true);
            this.currentFragment = this.contactFragment;
            CallPreferences.setOpenContacts(this, false);
            this.finishOnBack = true;
            this.replaceFragmentWithTag(this.currentFragment, "TAG_CONTACT");
        }
        else {
            if (CallPreferences.shouldOpenNewContact(this)) {
                this.contactsButton.setChecked(true);
                this.finishOnBack = true;
                CallPreferences.setOpenNewContact(this, false);
                // Opens ContactAdditionFragment with no number, the same call the contacts tab
                // makes while this flag is set. The return skips the default contacts screen.
                this.onDialRequest("", 5);
                return;
            }
            this.currentFragment = this.contactFragment;
            this.replaceFragmentWithTag(this.currentFragment, "TAG_CONTACT");
        }
    }

    @Override
    public void onAddContact()
    {
        this.currentFragment = new AddFavoriteFragment();
        // Screens that go deeper slide in from the right, and returns to a list slide in from the
        // left.
        this.replaceFragment(this.currentFragment, R.anim.anim_right_to_center, R.anim.anim_center_to_left);
    }

    @Override
    public void onPositionChosen(final int section)
    {
        // Section codes: 1 recents, 4 keypad, 5 contacts. Any other code shows the current
        // fragment again with the return animation.
        switch (section) {
            case 1:
                AppState.recents.clear();
                this.currentFragment = this.recentsFragment;
                break;
            case 4:
                this.currentFragment = this.keypadFragment;
                break;
            case 5:
                this.currentFragment = this.contactFragment;
                break;
        }
        this.replaceFragment(this.currentFragment, R.anim.anim_left_to_center, R.anim.anim_center_to_right);
    }

    @Override
    public void onContactAction(final BaseContactEntity baseContactEntity, final int mode)
    {
        // Mode is passed through unchanged to the info screen.
        this.currentFragment = ContactInfoFragment.newInstance(baseContactEntity, mode);
        this.replaceFragment(this.currentFragment, R.anim.anim_right_to_center, R.anim.anim_center_to_left);
    }

    @Override
    public void onFavoriteSelected(final ContactEntity contactEntity)
    {
        // The chosen contact is not used; a new FavoritesFragment, separate from the tab's
        // favoritesFragment, replaces the content.
        this.currentFragment = new FavoritesFragment();
        this.replaceFragment(this.currentFragment, R.anim.anim_left_to_center, R.anim.anim_center_to_right);
    }

    @Override
    public void onDialRequest(final String number, final int position)
    {
        this.currentFragment = ContactAdditionFragment.newInstance(number, position);
        this.replaceFragment(this.currentFragment, R.anim.anim_right_to_center, R.anim.anim_center_to_left);
    }

    /**
     * Opens this app's store page through the market: scheme. If no app handles that, it opens the
     * web store page, and if that fails too, it shows a toast.
     */
    public void openMarket() {
        final Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            this.startActivity(intent);
        }
        catch (ActivityNotFoundException ex) {
            try {
                // The fallback catches any exception, not just a missing handler.
                this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
            }
            catch (Exception ex2) {
                Toast.makeText(this, "unable to find market app", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Item codes here are 0 favorites, 1 recents and 2 contacts, unlike onPositionChosen's codes. Any
     * other code re-shows the current fragment.
     */
    @Override
    public void onItemPressed(final int mode) {
        switch (mode) {
            case 0:
                this.currentFragment = this.favoritesFragment;
                break;
            case 1:
                this.currentFragment = this.recentsFragment;
                break;
            case 2:
                this.currentFragment = this.contactFragment;
                break;
        }
        this.replaceFragment(this.currentFragment, R.anim.anim_left_to_center, R.anim.anim_center_to_right);
    }

    @Override
    public void saveContact(final BaseContactEntity baseContactEntity, final int mode) {
        // A null entity means there is nothing to show, so mode is passed on as an onItemPressed
        // item code. Otherwise the saved contact's info screen opens.
        if (baseContactEntity == null) {
            this.onItemPressed(mode);
        }
        else {
            this.currentFragment = ContactInfoFragment.newInstance(baseContactEntity, mode);
            this.replaceFragment(this.currentFragment, R.anim.anim_left_to_center, R.anim.anim_center_to_right);
        }
    }

    @Override
    public void onContactSelected(final BaseContactEntity baseContactEntity, final int mode) {
        // An entity with neither a contact id nor a name counts as a bare number, so the addition
        // screen opens prefilled with that number. Any other entity opens the update screen. The
        // entity must not be null.
        if (baseContactEntity.getContactId() == null && baseContactEntity.getName() == null) {
            this.currentFragment = ContactAdditionFragment.newInstance(baseContactEntity.getNumber(), mode);
        }
        else {
            this.currentFragment = UpdateContactFragment.newInstance(baseContactEntity, mode);
        }
        this.replaceFragment(this.currentFragment, R.anim.anim_right_to_center, R.anim.anim_center_to_left);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request 4 carries a picked image. Its Uri reaches the update screen only if that
            // screen is still current, and is dropped otherwise.
            case 4:
                if (this.currentFragment instanceof UpdateContactFragment && data != null) {
                    ((UpdateContactFragment)this.currentFragment).setPhotoFromUri(data.getData());
                }
                break;
        }
    }
    @Override
    public void onBackPressed() {
        if (this.finishOnBack) {
            this.finish();
            // Reset so the flag does not outlive this back press.
            this.finishOnBack = false;
        }
        else {
            // The editor goes to ConfirmClickListener, which writes the flag only if the user
            // confirms.
            SharedPreferences.Editor edit = this.getSharedPreferences("launchMarket", MODE_PRIVATE).edit();
            // check stays 0 until the confirm button stores 1, and after that back just finishes.
            // Cancel leaves it at 0, so the prompt returns on each back press.
            if (this.getSharedPreferences("launchMarket", MODE_PRIVATE).getInt("check", 0) == 0) {
                final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                sweetAlertDialog.setTitleText("Please!").setContentText("Rate our app 5 stars! Thank you much!");
                sweetAlertDialog.setCustomImage(R.drawable.ic_star).setCancelText("Later").setConfirmText("Yes").showCancelButton(true);
                sweetAlertDialog.setCancelClickListener(new CancelClickListener(this, sweetAlertDialog));
                sweetAlertDialog.setConfirmClickListener(new ConfirmClickListener(this, edit, sweetAlertDialog)).show();
            }
            else {
                this.finish();
            }
        }
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        // Radio buttons also report being unchecked, and only the newly checked one acts.
        if (isChecked) {
            String tag = "";
            if (compoundButton == this.favoriteButton) {
                this.currentFragment = this.favoritesFragment;
                tag = "TAG_FAVORITES";
            }
            else if (compoundButton == this.recentsButton) {
                this.currentFragment = this.recentsFragment;
                tag = "TAG_RECENTS";
            }
            else if (compoundButton == this.contactsButton) {
                // While the new-contact flag is set, the contacts tab opens the blank addition
                // screen instead, and the flag stays set.
                if (CallPreferences.shouldOpenNewContact(this)) {
                    this.onDialRequest("", 5);
                    return;
                }
                this.currentFragment = this.contactFragment;
                tag = "TAG_CONTACT";
            }
            else if (compoundButton == this.keypadButton) {
                this.currentFragment = this.keypadFragment;
                tag = "TAG_KEYPAD";
            }
            else if (compoundButton == this.settingsButton) {
                this.currentFragment = this.settingsFragment;
                tag = "TAG_SETTINGS";
            }
            // If no button matched, the current fragment is placed again with an empty tag.
            this.replaceFragmentWithTag(this.currentFragment, tag);
        }
    }

    @Override
    public void onContentChanged() {
        // setContentView calls this, so the views and listeners are ready before onCreate goes on
        // to initFragments.
        super.onContentChanged();
        this.contentFrame = (FrameLayout)this.findViewById(R.id.frl_activity_home_caller__contents);
        this.favoriteButton = (RadioButton)this.findViewById(R.id.rdb_activity_home_caller__favorite);
        this.recentsButton = (RadioButton)this.findViewById(R.id.rdb_activity_home_caller__recents);
        this.contactsButton = (RadioButton)this.findViewById(R.id.rdb_activity_home_caller__contacts);
        this.keypadButton = (RadioButton)this.findViewById(R.id.rdb_activity_home_caller__keypad);
        this.settingsButton = (RadioButton)this.findViewById(R.id.rdb_activity_home_caller__settings);
        this.favoriteButton.setOnCheckedChangeListener(this);
        this.recentsButton.setOnCheckedChangeListener(this);
        this.contactsButton.setOnCheckedChangeListener(this);
        this.keypadButton.setOnCheckedChangeListener(this);
        this.settingsButton.setOnCheckedChangeListener(this);
    }
}
