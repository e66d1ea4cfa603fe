package com.dallalio.contactios9.utils;

/** Texts for elapsed times and call durations, always "<number> <plural unit>". */
public class DurationFormatter {

    /** Elapsed time: "<n> seconds", "<n> minutes", "<n> hours" or "<n> days". */
    public static String format(long elapsedMillis) {
        long seconds = elapsedMillis / 1000;
        if (seconds < 60) {
            return seconds + " seconds";
        }
        long minutes = seconds / 60;
        if (minutes < 60) {
            return minutes + " minutes";
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return hours + " hours";
        }
        return (hours / 24) + " days";
    }

    /** Call duration: "<s> seconds" under a minute, else "<m> minutes"; null when negative. */
    public static String format(int durationSeconds) {
        if (durationSeconds < 0) {
            return null;
        }
        if (durationSeconds < 60) {
            return durationSeconds + " seconds";
        }
        return (durationSeconds / 60) + " minutes";
    }

    /** E.g. "5 minutes ago". */
    public static String formatElapsed(long elapsedMillis) {
        return format(elapsedMillis) + " ago";
    }
}
