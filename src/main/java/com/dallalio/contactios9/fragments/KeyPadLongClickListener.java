package com.dallalio.contactios9.fragments;

import android.view.View;

// long press on the delete button clears the whole number
class KeyPadLongClickListener implements View.OnLongClickListener {
    final KeyPadFragment owner;

    KeyPadLongClickListener(KeyPadFragment fragment) {
        owner = fragment;
    }

    @Override
    public boolean onLongClick(View view) {
        // Emptying the number first makes deleteDigit take its else branch, which clears the
        // display and hides the buttons.
        owner.dialedNumber = "";
        owner.deleteDigit();
        return true;
    }

}
