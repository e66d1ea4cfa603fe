/*
 * Handles the confirmed deletion for UpdateContactFragment. It deletes the contact by number and
 * name through ContactUtils, updates the in-memory list that the fragment's mode points to, and
 * then hands the outcome to the host.
 */
package com.dallalio.contactios9.fragments;

import android.content.DialogInterface;

import com.dallalio.contactios9.data.AppState;
import com.dallalio.contactios9.utils.ContactUtils;
import com.dallalio.contactios9.utils.ToastHelper;

class DeleteContactListener implements DialogInterface.OnClickListener {

    final UpdateContactFragment fragment;

    DeleteContactListener(UpdateContactFragment updateContactFragment) {
        fragment = updateContactFragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (ContactUtils.deleteContact(fragment.getActivity(), fragment.contact.getNumber(), fragment.contact.getName())) {
            if (fragment.mode == 2) {

                // List positions are offset by one: a selectedPosition of n maps to index n - 1,
                // and 0 has no list entry to change. Nulling contact is how the host learns that
                // the entry is gone.
                if (AppState.selectedPosition > 0) {
                    AppState.contacts.remove(AppState.selectedPosition - 1);
                    ToastHelper.show(fragment.getActivity(), "Successful!");
                    fragment.contact = null;
                } else {
                    ToastHelper.show(fragment.getActivity(), "Can't del this contact!");
                }

            } else if (fragment.mode == 1) {
                if (AppState.selectedPosition > 0) {
                    // Recent entries stay in the list; only their name is cleared.
                    AppState.recents.get(AppState.selectedPosition - 1).setName("");
                    ToastHelper.show(fragment.getActivity(), "Successful!");
                    fragment.contact = null;
                } else {
                    ToastHelper.show(fragment.getActivity(), "Can't del this contact!");
                }
            }
        } else {
            ToastHelper.show(fragment.getActivity(), "Can't del this contact!");
        }
        // The host is always called. It receives null only after a list entry was changed in mode
        // 1 or 2, and the unchanged contact in every other case.
        fragment.listener.saveContact(fragment.contact, fragment.mode);
    }
}
