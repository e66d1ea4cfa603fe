/*
 * Host callback that UpdateContactFragment calls when editing ends, passing the contact (null
 * after a deletion) and its mode.
 */
package com.dallalio.contactios9.fragments;

import com.dallalio.contactios9.entities.BaseContactEntity;

public interface ContactEditListener {

    void saveContact(BaseContactEntity contactEntity, int mode);
}
