/*
 * Callback interface through which ContactListLoadTask hands over its loaded contacts.
 */
package com.dallalio.contactios9.async;

import com.dallalio.contactios9.entities.ContactEntity;

import java.util.List;

public interface ContactListListener {
    public void onContactListLoaded(List<ContactEntity> contacts);
}
