/*
 * Orders contacts by the first letter of their name only. After Transliterator.toBaseLetterString,
 * names that AlphabetUtils counts as Latin come before all others; otherwise the letters compare
 * case-insensitively.
 */
package com.dallalio.contactios9.calllog;

import com.dallalio.contactios9.entities.ContactEntity;
import com.dallalio.contactios9.utils.AlphabetUtils;
import com.dallalio.contactios9.utils.Transliterator;

import java.util.Comparator;

final class ContactNameComparator implements Comparator<ContactEntity> {
    /**
     * Names with the same first letter compare as 0, for example Anna and Adam, so the stable
     * Collections.sort leaves them in the order it was given.
     */
    public int compareContacts(ContactEntity leftContact, ContactEntity rightContact) {
        String left = Transliterator.toBaseLetterString(leftContact.getName().charAt(0));
        String right = Transliterator.toBaseLetterString(rightContact.getName().charAt(0));

        if (AlphabetUtils.isLatinLetter(left) && !AlphabetUtils.isLatinLetter(right))
            return -1;
        else if (!AlphabetUtils.isLatinLetter(left) && AlphabetUtils.isLatinLetter(right))
            return 1;
        else
            return left.compareToIgnoreCase(right);
    }

    public int compare(ContactEntity o1, ContactEntity o2) {
        return compareContacts(o1, o2);
    }
}
