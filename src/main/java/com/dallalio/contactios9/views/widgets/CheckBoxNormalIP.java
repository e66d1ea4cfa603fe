/*
 * Adds nothing to CheckBox. Its two constructors pass straight through, so it can be created in
 * code or inflated from a layout with attributes.
 */
package com.dallalio.contactios9.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The call screens' toggle buttons (mute, speaker).
 */
public class CheckBoxNormalIP extends CheckBox {

    public CheckBoxNormalIP(Context context) {
        super(context);
    }

    public CheckBoxNormalIP(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
