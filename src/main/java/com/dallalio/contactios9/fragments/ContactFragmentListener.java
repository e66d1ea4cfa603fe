/*
 * Host callbacks to start adding a contact or open one with its page.
 */
package com.dallalio.contactios9.fragments;

import com.dallalio.contactios9.entities.BaseContactEntity;

public interface ContactFragmentListener {
    void onAddContact();

    void onContactAction(BaseContactEntity contactEntity, int currentPage);
}
