/*
 * Reports whether the running device's API level reaches a given level.
 */
package com.dallalio.contactios9.utils;

import android.os.Build;

public class VersionChecker {

    public static boolean isSdkAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }
}
