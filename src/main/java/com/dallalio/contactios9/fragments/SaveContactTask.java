package com.dallalio.contactios9.fragments;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.dallalio.contactios9.utils.ContactUtils;
import com.dallalio.contactios9.utils.ToastHelper;

/**
 * Writes photo changes after Done, then dismisses the progress dialog and hands the contact and
 * mode back to the listener.
 */
class SaveContactTask extends AsyncTask {

    final UpdateContactFragment fragment;

    SaveContactTask(com.dallalio.contactios9.fragments.UpdateContactFragment updateContactFragment) {
        super();
        fragment = updateContactFragment;
    }

    protected Boolean saveContactInBackground(Void[] old) {
        // Favorites report success without touching the stored photo.
        if (fragment.contact.isFavorite()) {
            return Boolean.valueOf(true);
        } else {
            if (fragment.avatarBitmap != null) {
                Bitmap bitmap = fragment.avatarBitmap;
                String contactId = fragment.contact.getId();
                return Boolean.valueOf(ContactUtils.updatePhoto(fragment.getActivity(), bitmap, contactId));
            } else {
                // Both bitmaps null means no photo is shown any more, so the stored one is
                // deleted. A pathBitmap alone keeps the old photo.
                if (fragment.avatarBitmap == null && fragment.pathBitmap == null) {
                    return Boolean.valueOf(ContactUtils.deletePhoto(fragment.getActivity(), fragment.contact.getId()));
                } else {
                    return Boolean.valueOf(true);
                }
            }
        }
    }

    protected void onSaveFinished(Boolean boolean1) {
        super.onPostExecute(boolean1);
        fragment.progressDialog.dismiss();
        // The listener is called on both success and failure.
        fragment.listener.saveContact(fragment.contact, fragment.mode);
        if (boolean1.booleanValue()) {
            ToastHelper.show(fragment.getActivity(), "Successful!");
        } else {
            ToastHelper.show(fragment.getActivity(), "Error!");
        }
        return;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return saveContactInBackground((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onSaveFinished((Boolean) result);
    }
}
