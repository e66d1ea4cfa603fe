/*
 * Host callback for AddFavoriteFragment. It receives the tapped contact, or null when the cancel
 * button is pressed.
 */
package com.dallalio.contactios9.fragments;

import com.dallalio.contactios9.entities.ContactEntity;

public interface FavoriteSelectListener {

    void onFavoriteSelected(ContactEntity entity);
}
