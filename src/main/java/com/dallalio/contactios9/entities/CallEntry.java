/*
 * Records one call of the call log. Only timestamp and type take part in equality, so two calls
 * that differ only in duration count as the same call. RecentEntity derives date and calendar from
 * the timestamp when it reads calls from a parcel.
 */
package com.dallalio.contactios9.entities;

import java.util.Calendar;
import java.util.Date;

/** One call of the call log. */
public class CallEntry {
    /** Epoch milliseconds as a string. */
    private String timestamp;
    private Date date;
    /** Duration in seconds as a string. */
    private String duration;
    /** A CallLog.Calls type, e.g. MISSED_TYPE. */
    private int type;
    private Calendar calendar;

    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }

    public Date getDate() { return date; }
    public void setDate(Date date) { this.date = date; }

    public String getDurationSeconds() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }

    public Calendar getCalendar() { return calendar; }
    public void setCalendar(Calendar calendar) { this.calendar = calendar; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CallEntry)) return false;
        CallEntry other = (CallEntry) o;
        // Duration, date and calendar are ignored here, so RecentEntity's calls.equals compares
        // calls by timestamp and type alone.
        return type == other.type
                && (timestamp == null ? other.timestamp == null : timestamp.equals(other.timestamp));
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal entries hash alike; a null timestamp
        // contributes 0.
        return 31 * (timestamp == null ? 0 : timestamp.hashCode()) + type;
    }
}
