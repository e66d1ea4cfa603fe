/*
 * Handles favorite row actions for FavoritesFragment, reaching the fragment through its
 * ContactsLoadedHandler. Deleting removes the item at position, saves the shortened list,
 * refreshes the adapter and closes swiped rows; selecting forwards the contact to the host as page
 * 0.
 */
package com.dallalio.contactios9.fragments;

import android.view.View;

import com.dallalio.contactios9.adapters.ContactItemListener;
import com.dallalio.contactios9.entities.ContactEntity;
import com.dallalio.contactios9.utils.CallPreferences;

class ContactItemActionListener implements ContactItemListener {
    final ContactsLoadedHandler handler;

    ContactItemActionListener(ContactsLoadedHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onDeleteContact(View view, int position) {
        handler.fragment.contacts.remove(position);
        CallPreferences.saveFavorites(handler.fragment.getActivity(), handler.fragment.contacts);
        handler.fragment.adapter.notifyDataSetChanged();
        handler.fragment.listView.closeOpenedItems();
    }

    @Override
    public void onContactSelected(ContactEntity contact) {
        handler.fragment.listener.onContactAction(contact, 0);
    }
}
