// Stand-in for the action-sheet library's dialog; not the real library. A small working version:
// a platform AlertDialog that lists the options and a cancel button.
package com.b.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** An action sheet: a title, a list of options and a cancel button. */
public class b {

    private final String title;
    private final String message;
    private final String cancelText;
    private final String destructiveText;
    private final String[] otherButtons;
    private final Context context;
    private final m listener;
    private boolean cancelable;

    /**
     * @param message         shown under the title when not null
     * @param destructiveText when not null, listed after the other options with the next index
     * @param style           the look; this stand-in has only one
     */
    public b(String title, String message, String cancelText, String destructiveText,
             String[] otherButtons, Context context, i style, m listener) {
        this.title = title;
        this.message = message;
        this.cancelText = cancelText;
        this.destructiveText = destructiveText;
        this.otherButtons = otherButtons != null ? otherButtons : new String[0];
        this.context = context;
        this.listener = listener;
    }

    /** Whether a tap outside or the back key closes the sheet. */
    public b a(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** Shows the sheet; tapping option i calls listener.a(this, i). */
    public b e() {
        String[] items = otherButtons;
        if (destructiveText != null) {
            items = java.util.Arrays.copyOf(otherButtons, otherButtons.length + 1);
            items[otherButtons.length] = destructiveText;
        }
        // Title and message are both set only when a message is given: a message hides the list.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(message != null ? title + "\n" + message : title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.a(b.this, which);
                        }
                    }
                })
                .setNegativeButton(cancelText, null)
                .setCancelable(cancelable);
        builder.show();
        return this;
    }
}
