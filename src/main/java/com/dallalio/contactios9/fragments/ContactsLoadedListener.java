/*
 * Completes AddFavoriteFragment's setup once ContactPhoneLoadTask delivers the contacts, doing the
 * same work as initData does in its cached case.
 */
package com.dallalio.contactios9.fragments;

import android.view.View;

import com.dallalio.contactios9.adapters.ContactListAdapter;
import com.dallalio.contactios9.async.ContactPhoneListener;
import com.dallalio.contactios9.data.AppState;
import com.dallalio.contactios9.entities.ContactEntity;

import java.util.List;

class ContactsLoadedListener implements ContactPhoneListener {

    final AddFavoriteFragment fragment;

    ContactsLoadedListener(AddFavoriteFragment addFavoriteFragment) {
        fragment = addFavoriteFragment;
    }

    @Override
    public void onContactsLoaded(List<ContactEntity> result) {
        // The result is cached in AppState.contacts, so the next AddFavoriteFragment reuses it and
        // skips loading. The same list object backs both of the fragment's lists until a search
        // replaces displayedContacts.
        AppState.contacts = result;
        fragment.displayedContacts = result;
        fragment.allContacts = result;
        fragment.adapter = new ContactListAdapter(fragment.getActivity(), fragment.displayedContacts);
        fragment.contactList.setAdapter(fragment.adapter);
        fragment.searchEdit.addTextChangedListener(fragment);
        fragment.indexBar.setOnTouchingLetterChangedListener(fragment);
        fragment.progressWheel.setVisibility(View.GONE);
    }
}
