package com.dallalio.contactios9.entities;

import android.os.Parcel;
import android.os.Parcelable;

/** A contact from the phone book, the favorites or the user's own profile. */
public class ContactEntity extends BaseContactEntity {

    public ContactEntity() {
    }

    /** Takes over the contact values of a call-log entry (not its calls). */
    public ContactEntity(RecentEntity recent) {
        super(recent);
    }

    protected ContactEntity(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ContactEntity> CREATOR = new Parcelable.Creator<ContactEntity>() {
        @Override
        public ContactEntity createFromParcel(Parcel in) {
            return new ContactEntity(in);
        }

        @Override
        public ContactEntity[] newArray(int size) {
            return new ContactEntity[size];
        }
    };
}
