/*
 * Shows a message as a short toast, using the context the caller passes.
 */
package com.dallalio.contactios9.utils;

import android.content.Context;
import android.widget.Toast;

/** Short toasts. */
public class ToastHelper {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
