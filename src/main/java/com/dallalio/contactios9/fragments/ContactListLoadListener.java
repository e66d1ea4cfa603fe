/*
 * Receives the loaded contact list and, when the shared AppState copy is empty or differs in size,
 * installs the new list as the fragment's full and displayed lists behind a fresh adapter. Only on
 * that path does it register the fragment as the search and index-bar listener. The progress wheel
 * is hidden in either case.
 */
package com.dallalio.contactios9.fragments;

import android.view.View;

import com.dallalio.contactios9.adapters.ContactListAdapter;
import com.dallalio.contactios9.async.ContactPhoneListener;
import com.dallalio.contactios9.data.AppState;
import com.dallalio.contactios9.entities.ContactEntity;

import java.util.List;

class ContactListLoadListener implements ContactPhoneListener {

    final ContactsFragment fragment;

    ContactListLoadListener(ContactsFragment contactsFragment) {
        fragment = contactsFragment;
    }

    @Override
    public void onContactsLoaded(List<ContactEntity> contactEntities) {
        // Replaces when nothing is cached yet, or the new list is non-empty and its size changed;
        // for example, 40 cached and 40 loaded keeps the old list, as does 0 loaded with 40
        // cached.
        if (AppState.contacts.size() == 0 || (contactEntities.size() > 0
                && contactEntities.size() != AppState.contacts
                .size())) {
            AppState.contacts = contactEntities;
            fragment.displayedContacts = contactEntities;
            fragment.allContacts = contactEntities;

            fragment.contactAdapter = new ContactListAdapter(fragment.getActivity(),
                    fragment.displayedContacts);
            fragment.contactList.setAdapter(fragment.contactAdapter);

            fragment.searchEdit.addTextChangedListener(fragment);
            fragment.indexBar.setOnTouchingLetterChangedListener(fragment);
            // A search typed before the load finished filters the new list too.
            fragment.onTextChanged(fragment.searchEdit.getText(), 0, 0, 0);
        }
        fragment.progressWheel.setVisibility(View.GONE);
    }
}
