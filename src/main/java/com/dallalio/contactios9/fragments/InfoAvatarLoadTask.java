/*
 * Loads the shown contact's photo for ContactInfoFragment on a background thread, scaling it so
 * its longer side is 150 px, then puts it into the fragment's avatar view on the main thread.
 * doInBackground delegates to loadAvatarBitmap and onPostExecute to showAvatar. The task reads the
 * fragment's contact and avatarView fields directly and holds the fragment until it finishes.
 */
package com.dallalio.contactios9.fragments;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.dallalio.contactios9.utils.BitmapHelper;

class InfoAvatarLoadTask extends AsyncTask<Void, Void, Bitmap> {
    final ContactInfoFragment fragment;

    InfoAvatarLoadTask(ContactInfoFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Keeps the aspect ratio with integer division: 600x300 gives k = 300*150/600 = 75, so 150x75;
     * 90x120 is enlarged with k = 90*150/120 = 112 to 112x150; a square becomes 150x150. A photo
     * with one side exactly 150 and neither above is kept as decoded, and a failed decode returns
     * null.
     */
    protected Bitmap loadAvatarBitmap(Void... params) {
        Bitmap bitmap = BitmapHelper.decodeBitmap(fragment.getActivity(), fragment.contact.getPhotoPath(), null);
        if (bitmap != null) {
            if (bitmap.getWidth() > 150 || bitmap.getHeight() > 150) {
                if (bitmap.getWidth() > bitmap.getHeight()) {
                    int k = (bitmap.getHeight() * 150) / bitmap.getWidth();
                    bitmap = Bitmap.createScaledBitmap(bitmap, 150, k, true);
                } else {
                    if (bitmap.getWidth() < bitmap.getHeight()) {
                        if (bitmap.getHeight() < 150) {
                            int k = (bitmap.getHeight() * 150) / bitmap.getWidth();
                            bitmap = Bitmap.createScaledBitmap(bitmap, 150, k, true);
                        } else {
                            int k = (bitmap.getWidth() * 150) / bitmap.getHeight();
                            bitmap = Bitmap.createScaledBitmap(bitmap, k, 150, true);
                        }
                    } else {
                        if (bitmap.getWidth() == bitmap.getHeight()) {
                            bitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);

                        }
                    }
                }
            } else {
                if (bitmap.getWidth() < 150 && bitmap.getHeight() < 150) {
                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        int k = (bitmap.getHeight() * 150) / bitmap.getWidth();
                        bitmap = Bitmap.createScaledBitmap(bitmap, 150, k, true);
                    } else {
                        if (bitmap.getWidth() < bitmap.getHeight()) {
                            int k = (bitmap.getWidth() * 150) / bitmap.getHeight();
                            bitmap = Bitmap.createScaledBitmap(bitmap, k, 150, true);
                        } else {
                            if (bitmap.getWidth() == bitmap.getHeight()) {
                                bitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);

                            }
                        }

                    }
                }


            }
        }
        return bitmap;
    }

    /**
     * Runs on the main thread, so touching the view is allowed here; a null bitmap clears the
     * avatar.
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
    protected void onPostExecute(Bitmap bitmap) {
        showAvatar(bitmap);
    }
}
