/*
 * Started by UpdateContactFragment.initData for favorites that have a photo path. It reads
 * fragment.contact and writes fragment.avatarView, so the fragment's views must exist by the time
 * it finishes. doInBackground only delegates to loadAvatarBitmap, and onPostExecute only delegates
 * to showAvatar.
 */
package com.dallalio.contactios9.fragments;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.dallalio.contactios9.utils.BitmapHelper;

/**
 * Decodes and scales a favorite's stored photo on a pool thread, then sets it on the avatar view
 * on the main thread.
 */
class AvatarLoadTask extends AsyncTask<Void, Void, Bitmap> {

    final UpdateContactFragment fragment;

    AvatarLoadTask(UpdateContactFragment updateContactFragment) {
        super();
        fragment = updateContactFragment;
    }

    /**
     * Fits the decoded photo to 150 px on its longer side, keeping the aspect ratio with integer
     * division. For example, 300x200 becomes 150x100, a small 100x50 is enlarged to 150x75, and
     * 200x200 becomes 150x150. A photo that reaches 150 on one side without exceeding it on
     * either, such as 150x100, is kept as it is. A null decode is returned unchanged.
     */
    protected Bitmap loadAvatarBitmap(Void... params) {
        Bitmap bitmap = BitmapHelper.decodeBitmap(fragment.getActivity(), fragment.contact.getPhotoPath(), null);
        Bitmap scaledBitmap = bitmap;
        if (scaledBitmap != null) {
            if (scaledBitmap.getWidth() <= 150 && scaledBitmap.getHeight() <= 150) {
                if (scaledBitmap.getWidth() < 150 && scaledBitmap.getHeight() < 150) {
                    if (scaledBitmap.getWidth() > scaledBitmap.getHeight()) {
                        scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, 150, 150 * scaledBitmap.getHeight() / scaledBitmap.getWidth(), true);
                    } else if (scaledBitmap.getWidth() < scaledBitmap.getHeight()) {
                        scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, 150 * scaledBitmap.getWidth() / scaledBitmap.getHeight(), 150, true);
                    } else {
                        scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, 150, 150, true);
                    }
                }
            } else if (scaledBitmap.getWidth() > scaledBitmap.getHeight()) {
                scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, 150, 150 * scaledBitmap.getHeight() / scaledBitmap.getWidth(), true);
            } else if (scaledBitmap.getWidth() < scaledBitmap.getHeight()) {
                if (scaledBitmap.getHeight() < 150) {
                    scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, 150, 150 * scaledBitmap.getHeight() / scaledBitmap.getWidth(), true);
                } else {
                    scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, 150 * scaledBitmap.getWidth() / scaledBitmap.getHeight(), 150, true);
                }
            } else {
                scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, 150, 150, true);
            }
            bitmap = scaledBitmap;
        }
        return bitmap;
    }

    /**
     * Runs on the main thread. A null bitmap leaves the avatar view with no image.
     */
    protected void showAvatar(Bitmap bitmap) {
        fragment.avatarView.setImageBitmap(bitmap);
        super.onPostExecute(bitmap);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return loadAvatarBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showAvatar(result);
    }
}
