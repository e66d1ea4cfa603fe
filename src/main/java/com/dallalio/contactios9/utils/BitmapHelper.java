package com.dallalio.contactios9.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes photos stored as local files. The third parameter is unused. */
public class BitmapHelper {

    /** The decoded file, or null for a null path or an undecodable file. */
    public static Bitmap decodeBitmap(Context context, String path, Object unused) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /** Like {@link #decodeBitmap} but never null: a 1x1 blank bitmap when decoding fails. */
    public static Bitmap loadContactPhoto(Context context, String path, Object unused) {
        Bitmap bitmap = decodeBitmap(context, path, unused);
        return bitmap != null ? bitmap : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }
}
