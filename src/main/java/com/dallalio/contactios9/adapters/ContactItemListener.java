package com.dallalio.contactios9.adapters;

import android.view.View;

import com.dallalio.contactios9.entities.ContactEntity;

/**
 * Callbacks raised by the buttons inside a ContactsAdapter (favorites) row.
 */
public interface ContactItemListener {
    void onDeleteContact(View button, int position);

    void onContactSelected(ContactEntity contact);
}
