/*
 * Adds a list of CallEntry values to the base fields. In a parcel, the base fields come first,
 * then the call count, then each call's timestamp, duration and type. When read back, each call's
 * Date and Calendar are rebuilt from its timestamp.
 */
package com.dallalio.contactios9.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A call-log entry: one number with its calls (latest first). Two entries are equal when they
 * have the same number and the same calls (timestamps and types).
 */
public class RecentEntity extends BaseContactEntity {
    /**
     * The list is final and getCalls returns it directly, so callers fill it in place.
     */
    private final List<CallEntry> calls = new ArrayList<>();

    public RecentEntity() {
    }

    protected RecentEntity(Parcel in) {
        super(in);
        // The count must equal the number of calls writeToParcel wrote, or the later reads go out
        // of step.
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            CallEntry call = new CallEntry();
            call.setTimestamp(in.readString());
            call.setDuration(in.readString());
            call.setType(in.readInt());
            // A null timestamp leaves date and calendar null; a non-numeric one makes parseLong
            // throw NumberFormatException.
            if (call.getTimestamp() != null) {
                // For example, "1000" becomes a Date one second after the epoch.
                long millis = Long.parseLong(call.getTimestamp());
                call.setDate(new Date(millis));
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(millis);
                call.setCalendar(calendar);
            }
            calls.add(call);
        }
    }

    public List<CallEntry> getCalls() {
        return calls;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(calls.size());
        for (CallEntry call : calls) {
            dest.writeString(call.getTimestamp());
            dest.writeString(call.getDurationSeconds());
            dest.writeInt(call.getType());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RecentEntity)) return false;
        RecentEntity other = (RecentEntity) o;
        String number = getNumber();
        // Name, label and the other base fields are ignored; the list comparison is ordered, so
        // the same calls in another order are unequal.
        return (number == null ? other.getNumber() == null : number.equals(other.getNumber()))
                && calls.equals(other.calls);
    }

    @Override
    public int hashCode() {
        String number = getNumber();
        // Built from the same number and list as equals, so equal entries hash alike.
        return 31 * (number == null ? 0 : number.hashCode()) + calls.hashCode();
    }

    public static final Parcelable.Creator<RecentEntity> CREATOR = new Parcelable.Creator<RecentEntity>() {
        @Override
        public RecentEntity createFromParcel(Parcel in) {
            return new RecentEntity(in);
        }

        @Override
        public RecentEntity[] newArray(int size) {
            return new RecentEntity[size];
        }
    };
}
