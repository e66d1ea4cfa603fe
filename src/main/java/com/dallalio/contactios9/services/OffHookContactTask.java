/*
 * Looks up the contact for a phone number on a background thread and shows it on the off-hook
 * overlay. doInBackground calls CallHistoryHelper.lookupContact. onPostExecute, on the main
 * thread, writes the name, a photo scaled to 200 px and the contact's label into the service's
 * bound views, or falls back to the raw number.
 */
package com.dallalio.contactios9.services;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.dallalio.contactios9.entities.ContactEntity;
import com.dallalio.contactios9.calllog.CallHistoryHelper;
import com.dallalio.contactios9.utils.BitmapHelper;

class OffHookContactTask
extends AsyncTask<Void, Void, ContactEntity> {
    final OffHookCallScreenService service;
    final String phoneNumber;

    OffHookContactTask(OffHookCallScreenService service, String phoneNumber) {
        super();
        this.service = service;
        this.phoneNumber = phoneNumber;
    }

    protected ContactEntity loadContact(Void ... params) {
        return CallHistoryHelper.lookupContact(OffHookCallScreenService.context, this.phoneNumber);
    }

    protected void showContact(ContactEntity contactEntity) {
        // With no contact, only the number is shown; with a contact but no name, the number
        // appears beside the fixed label Mobile.
        if (contactEntity != null) {
            if (contactEntity.getName() != null) {
                Log.d("InCommingCallService", "Name: " + contactEntity.getName());
                this.service.phoneNumberText.setText(contactEntity.getName());
                Bitmap bitmap = BitmapHelper.decodeBitmap(OffHookCallScreenService.context, contactEntity.getPhotoPath(), null);
                // Scale the photo so that its longer side is 200 px
                if (bitmap != null) {
                    // Example: 400 by 300 becomes 200 by 150, and 300 by 700 becomes 85 by 200
                    // because integer division truncates; 200 by 150 has no side above 200 and not
                    // both below it, so it is shown at its own size.
                    if (bitmap.getWidth() > 200 || bitmap.getHeight() > 200) {
                        if (bitmap.getWidth() > bitmap.getHeight()) {
                            bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200 * bitmap.getHeight() / bitmap.getWidth(), true);
                        } else if (bitmap.getWidth() < bitmap.getHeight()) {
                            if (bitmap.getHeight() < 200) {
                                bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200 * bitmap.getHeight() / bitmap.getWidth(), true);
                            } else {
                                bitmap = Bitmap.createScaledBitmap(bitmap, 200 * bitmap.getWidth() / bitmap.getHeight(), 200, true);
                            }
                        } else {
                            bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                        }
                    } else if (bitmap.getWidth() < 200 && bitmap.getHeight() < 200) {
                        if (bitmap.getWidth() > bitmap.getHeight()) {
                            bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200 * bitmap.getHeight() / bitmap.getWidth(), true);
                        } else if (bitmap.getWidth() < bitmap.getHeight()) {
                            bitmap = Bitmap.createScaledBitmap(bitmap, 200 * bitmap.getWidth() / bitmap.getHeight(), 200, true);
                        } else {
                            bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                        }
                    }
                }
                this.service.avatar.setImageBitmap(bitmap);
                // The label goes into timerText, the view OffHookTimerTask rewrites, so the next
                // tick replaces it.
                this.service.timerText.setText(contactEntity.getLabel());
            } else {
                this.service.phoneNumberText.setText(this.phoneNumber);
                this.service.timerText.setText("Mobile");
            }
        } else {
            this.service.phoneNumberText.setText(this.phoneNumber);
        }
        // Calls AsyncTask's own onPostExecute, not the override below, so there is no recursion.
        super.onPostExecute(contactEntity);
    }

    @Override
    protected ContactEntity doInBackground(Void... params) {
        return this.loadContact(params);
    }

    @Override
    protected void onPostExecute(ContactEntity result) {
        this.showContact(result);
    }
}
