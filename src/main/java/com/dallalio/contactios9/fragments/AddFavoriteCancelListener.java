/*
 * Handles the cancel button of AddFavoriteFragment by passing null, instead of a contact, to the
 * host's FavoriteSelectListener.
 */
package com.dallalio.contactios9.fragments;

import android.view.View;

class AddFavoriteCancelListener implements View.OnClickListener {

    final AddFavoriteFragment fragment;

    AddFavoriteCancelListener(AddFavoriteFragment addFavoriteFragment) {
        fragment = addFavoriteFragment;
    }

    public void onClick(View v) {
        fragment.listener.onFavoriteSelected(null);
    }
}
