package com.dallalio.contactios9.utils;

import android.content.Context;
import android.os.PowerManager;

/** Keeps the screen on (and wakes it) while a call screen is shown. */
public class ScreenController {
    private static PowerManager.WakeLock wakeLock;

    @SuppressWarnings("deprecation")
    public static void init(Context context) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    "contactios9:callscreen");
        }
    }

    /** true releases the wake lock if held; false acquires it if not held. */
    public static void setReleased(boolean released) {
        if (wakeLock == null) {
            return;
        }
        if (released) {
            if (wakeLock.isHeld()) wakeLock.release();
        } else if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }
}
