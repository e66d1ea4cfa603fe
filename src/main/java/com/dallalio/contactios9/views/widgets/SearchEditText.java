/*
 * Adds nothing to EditText. Its two constructors serve creation in code and inflation from layout
 * XML.
 */
package com.dallalio.contactios9.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The search field above the contact lists.
 */
public class SearchEditText extends EditText {

    public SearchEditText(Context context) {
        super(context);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
