/*
 * Loads a contact's photo off the UI thread, resizes it so its longer side is 200 pixels, and
 * shows it in a circular image view. doInBackground loads and scales the bitmap; onPostExecute
 * sets it on the view passed to the constructor.
 */
package com.dallalio.contactios9.fragments;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.dallalio.contactios9.entities.ContactEntity;
import com.dallalio.contactios9.utils.BitmapHelper;

import de.hdodenhof.circleimageview.CircleImageView;

class ContactPhotoLoader extends AsyncTask<Void, Void, Bitmap> {

    final ContactsFragment fragment;
    final ContactEntity contact;
    final CircleImageView imageView;

    ContactPhotoLoader(ContactsFragment contactsFragment, ContactEntity contactEntity,
                       CircleImageView view) {
        fragment = contactsFragment;
        contact = contactEntity;
        imageView = view;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        // Scale the photo so that its larger side becomes 200 pixels
        Bitmap bitmap = BitmapHelper.loadContactPhoto(fragment.getActivity(), contact.getPhotoPath(), null);
        // Images with a side over 200 shrink; 400x300 becomes 200x150, since 300*200/400 is 150.
        if (bitmap.getWidth() > 200 || bitmap.getHeight() > 200) {
            if (bitmap.getWidth() > bitmap.getHeight()) {
                // Integer division truncates the derived side: 300x199 becomes 200x132, since
                // 39800/300 is 132.67.
                bitmap = Bitmap
                        .createScaledBitmap(bitmap, 200, bitmap.getHeight() * 200 / bitmap
                                .getWidth(), true);
            } else if (bitmap.getWidth() < bitmap.getHeight()) {
                if (bitmap.getHeight() < 200) {
                    bitmap = Bitmap
                            .createScaledBitmap(bitmap, 200, bitmap.getHeight() * 200 / bitmap
                                    .getWidth(), true);
                } else {
                    // Portrait images fit their height to 200: 300x600 becomes 100x200.
                    bitmap = Bitmap
                            .createScaledBitmap(bitmap, bitmap.getWidth() * 200 / bitmap
                                    .getHeight(), 200, true);
                }
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
            }
        } else {
            // Here both sides are at most 200, so an image with one side exactly 200 already fits
            // and is returned as is.
            if (bitmap.getWidth() >= 200 || bitmap.getHeight() >= 200) {
                return bitmap;
            }
            // Smaller images are enlarged until the longer side reaches 200: 100x50 becomes
            // 200x100, and 60x60 becomes 200x200.
            if (bitmap.getWidth() > bitmap.getHeight()) {
                bitmap = Bitmap
                        .createScaledBitmap(bitmap, 200, bitmap.getHeight() * 200 / bitmap
                                .getWidth(), true);
            } else if (bitmap.getWidth() < bitmap.getHeight()) {
                bitmap = Bitmap
                        .createScaledBitmap(bitmap, bitmap.getWidth() * 200 / bitmap.getHeight(),
                                200, true);
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
            }
        }

        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // AsyncTask runs this on the UI thread, which is why the view is only touched here and not
        // in doInBackground.
        imageView.setImageBitmap(result);
        super.onPostExecute(result);
    }
}
