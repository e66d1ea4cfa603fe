/*
 * Writes the photo decision of UpdateContactFragment to the contact store off the main thread once
 * the form has been accepted. It then closes the progress dialog and returns control to the host.
 */
package com.dallalio.contactios9.fragments;

import android.os.AsyncTask;

import com.dallalio.contactios9.utils.ContactUtils;
import com.dallalio.contactios9.utils.ToastHelper;

class SaveContactTask extends AsyncTask<Void, Void, Boolean> {

    final UpdateContactFragment fragment;

    SaveContactTask(UpdateContactFragment updateContactFragment) {
        super();
        fragment = updateContactFragment;
    }

    /**
     * Favorites are left untouched and count as saved. For other contacts, a picked photo
     * (avatarBitmap) is written, having no photo at all deletes the stored one, and a photo that
     * was only loaded from a path is kept and counts as success.
     */
    protected Boolean saveContactInBackground(Void... params) {
        if (fragment.contact.isFavorite()) {
            return true;
        } else {
            if (fragment.avatarBitmap != null) {
                return ContactUtils.updatePhoto(fragment.getActivity(), fragment.avatarBitmap, fragment.contact.getContactId());
            } else {
                if (fragment.avatarBitmap == null && fragment.pathBitmap == null) {
                    return ContactUtils.deletePhoto(fragment.getActivity(), fragment.contact.getContactId());
                } else {
                    return true;
                }
            }
        }
    }

    protected void onSaveFinished(Boolean saved) {
        super.onPostExecute(saved);
        fragment.progressDialog.dismiss();
        // The host is called before the toast, whether or not the save succeeded.
        fragment.listener.saveContact(fragment.contact, fragment.mode);
        if (saved) {
            ToastHelper.show(fragment.getActivity(), "Successful!");
        } else {
            ToastHelper.show(fragment.getActivity(), "Error!");
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return saveContactInBackground(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onSaveFinished(result);
    }
}
