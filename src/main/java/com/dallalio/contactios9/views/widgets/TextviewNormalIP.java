package com.dallalio.contactios9.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's plain text view, used by its layouts under this class name.
 */
public class TextviewNormalIP extends TextView {

    public TextviewNormalIP(Context context) {
        super(context);
    }

    public TextviewNormalIP(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
