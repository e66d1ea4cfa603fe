/*
 * Click handler that asks the ContactsFragment's listener for a dial request with an empty number
 * and code 5.
 */
package com.dallalio.contactios9.fragments;

import android.view.View;

class ContactListClickListener implements View.OnClickListener {

    final ContactsFragment fragment;

    ContactListClickListener(ContactsFragment contactsFragment) {
        fragment = contactsFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.listener.onDialRequest("", 5);
    }
}
