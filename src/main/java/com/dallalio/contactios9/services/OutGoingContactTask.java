/*
 * Runs the number lookup on a worker thread using the service's static context, then fills the
 * service's phoneNumberText, avatar and typeText on the main thread in onPostExecute. The fields
 * written here belong to the service, so they must already be set up before the task runs.
 */
package com.dallalio.contactios9.services;

import android.os.AsyncTask;

import com.dallalio.contactios9.calllog.CallHistoryHelper;
import com.dallalio.contactios9.entities.ContactEntity;
import com.dallalio.contactios9.utils.BitmapHelper;

/**
 * The outgoing screen's counterpart of RingingContactTask: looks the dialled number up in the
 * contacts and shows the callee's name, number type and photo, or the number alone.
 */
class OutGoingContactTask
extends AsyncTask<Void, Void, ContactEntity> {
    final OutGoingCallScreenService service;
    final String phoneNumber;

    OutGoingContactTask(OutGoingCallScreenService service, String phoneNumber) {
        this.service = service;
        this.phoneNumber = phoneNumber;
    }

    @Override
    protected ContactEntity doInBackground(Void... params) {
        return CallHistoryHelper.lookupContact(OutGoingCallScreenService.context, this.phoneNumber);
    }

    @Override
    protected void onPostExecute(ContactEntity contactEntity) {
        // A contact found without a name counts as not found, so the raw number and the fixed
        // label "Mobile" are shown instead.
        if (contactEntity != null && contactEntity.getName() != null) {
            this.service.phoneNumberText.setText(contactEntity.getName());
            // Without a photo path the avatar keeps whatever it showed; the decode here runs on
            // the main thread.
            if (contactEntity.getPhotoPath() != null) {
                this.service.avatar.setImageBitmap(BitmapHelper.decodeBitmap(OutGoingCallScreenService.context, contactEntity.getPhotoPath(), null));
            }
            this.service.typeText.setText(contactEntity.getLabel());
        } else {
            this.service.phoneNumberText.setText(this.phoneNumber);
            this.service.typeText.setText("Mobile");
        }
    }
}
