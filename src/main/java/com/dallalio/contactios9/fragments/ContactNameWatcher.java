/*
 * Keeps the avatar placeholder letter of UpdateContactFragment in step with its name field.
 */
package com.dallalio.contactios9.fragments;

import android.text.Editable;
import android.text.TextWatcher;

class ContactNameWatcher implements TextWatcher {

    final UpdateContactFragment fragment;

    ContactNameWatcher(UpdateContactFragment updateContactFragment) {
        fragment = updateContactFragment;
    }

    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Only when no photo was loaded from a path does the name's first letter, upper-cased,
        // replace the title text. For example, "maria" shows "M". An emptied field leaves the old
        // letter in place.
        if (fragment.pathBitmap == null) {
            if (fragment.nameEdit.getText().length() > 0) {
                fragment.titleText.setText(fragment.nameEdit.getText().toString().substring(0, 1).toUpperCase());
            }
        }
    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public void afterTextChanged(Editable editable) {
    }
}
