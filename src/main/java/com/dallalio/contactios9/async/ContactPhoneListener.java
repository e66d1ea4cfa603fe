/*
 * Callback through which ContactPhoneLoadTask delivers contacts read from the phone.
 */
package com.dallalio.contactios9.async;

import com.dallalio.contactios9.entities.ContactEntity;

import java.util.List;

public interface ContactPhoneListener
{
    public void onContactsLoaded(List<ContactEntity> contacts);
}
