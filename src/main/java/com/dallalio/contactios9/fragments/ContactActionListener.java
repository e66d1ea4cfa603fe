/*
 * Callback contract for a chosen contact with an integer action code, and for a pressed item's
 * position.
 */
package com.dallalio.contactios9.fragments;

import com.dallalio.contactios9.entities.BaseContactEntity;

public interface ContactActionListener {
    void onContactSelected(BaseContactEntity entity, int actionCode);

    void onItemPressed(int position);
}
