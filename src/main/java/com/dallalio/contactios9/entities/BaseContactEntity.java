/*
 * Holds the contact fields shared by ContactEntity and RecentEntity and carries them through a
 * Parcel or a copy. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them. A subclass writes its own data after calling super, as RecentEntity does with its
 * calls.
 */
package com.dallalio.contactios9.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Common data of a contact or a call-log entry.
 */
public abstract class BaseContactEntity implements Parcelable {
    private String contactId;
    private String name;
    private String number;
    /** Local file path of the photo. */
    private String photoPath;
    private String label;
    private String tag;
    private boolean favorite;
    private boolean myProfile;

    protected BaseContactEntity() {
    }

    /**
     * The read order must match writeToParcel field by field; moving one on either side shifts
     * every later value.
     */
    protected BaseContactEntity(Parcel in) {
        contactId = in.readString();
        name = in.readString();
        number = in.readString();
        photoPath = in.readString();
        label = in.readString();
        tag = in.readString();
        // Booleans travel as ints, 1 for true and 0 for false, and any non-zero value reads back
        // as true.
        favorite = in.readInt() != 0;
        myProfile = in.readInt() != 0;
    }

    /** Copies the values of another entity. */
    protected BaseContactEntity(BaseContactEntity other) {
        // Only references are copied; Strings are immutable, so sharing them between the two
        // entities is harmless.
        contactId = other.contactId;
        name = other.name;
        number = other.number;
        photoPath = other.photoPath;
        label = other.label;
        tag = other.tag;
        favorite = other.favorite;
        myProfile = other.myProfile;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contactId);
        dest.writeString(name);
        dest.writeString(number);
        dest.writeString(photoPath);
        dest.writeString(label);
        dest.writeString(tag);
        dest.writeInt(favorite ? 1 : 0);
        dest.writeInt(myProfile ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public String getContactId() { return contactId; }
    public void setContactId(String contactId) { this.contactId = contactId; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }

    public String getPhotoPath() { return photoPath; }
    public void setPhotoPath(String photoPath) { this.photoPath = photoPath; }

    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }

    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }

    public boolean isFavorite() { return favorite; }
    public void setFavorite(boolean favorite) { this.favorite = favorite; }

    /**
     * Only a null id makes this false; an empty id string still counts as saved.
     */
    public boolean isSavedContact() { return contactId != null; }

    /**
     * This class has no getter for myProfile; the flag is only carried through parcels and copies.
     */
    public void setMyProfile(boolean myProfile) { this.myProfile = myProfile; }
}
