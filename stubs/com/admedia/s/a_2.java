// Stand-in for the ad service's entry point; not the real SDK. The ad service is not rebuilt here,
// so starting it does nothing.
package com.admedia.s;

import android.content.Context;

public class a_2 {

    /** Would start the ad service for the given app id; does nothing. */
    public static void a(Context context, String appId) {
    }
}
