/*
 * Receives the loaded favorites for FavoritesFragment, stores the list in the fragment and builds
 * a new ContactsAdapter around it with a ContactItemActionListener for row actions. A null list is
 * ignored, leaving the previous list and adapter in place; the fragment's listView must already be
 * bound.
 */
package com.dallalio.contactios9.fragments;

import com.dallalio.contactios9.adapters.ContactsAdapter;
import com.dallalio.contactios9.async.ContactListListener;
import com.dallalio.contactios9.entities.ContactEntity;

import java.util.List;

class ContactsLoadedHandler implements ContactListListener {
    final FavoritesFragment fragment;

    ContactsLoadedHandler(FavoritesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onContactListLoaded(List<ContactEntity> contactEntities) {
        if (contactEntities != null) {
            fragment.contacts = contactEntities;
            if (fragment.contacts != null) {
                fragment.adapter = new ContactsAdapter(fragment.getActivity(), fragment.contacts, fragment.listView, new ContactItemActionListener(this));
                fragment.listView.setAdapter(fragment.adapter);
            }
        }
    }
}
