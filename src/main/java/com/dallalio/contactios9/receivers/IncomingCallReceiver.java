/*
 * Starts call-state tracking when a phone-state broadcast reports ringing. If incoming calls are
 * enabled, it records an incoming call and registers an IncomingCallListener, which handles the
 * rest of the call.
 */
package com.dallalio.contactios9.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dallalio.contactios9.utils.CallPreferences;

public class IncomingCallReceiver extends BroadcastReceiver
{
    /**
     * Read by IncomingCallListener and set before listen is called, because registering delivers
     * the current state right away.
     */
    Context context;
    private boolean handled = false;
    /**
     * Last call state acted on by IncomingCallListener, shared across instances. -1 means none
     * yet.
     */
    static int lastState = -1;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Incoming Rings.
        if (intent.getAction().equalsIgnoreCase(TelephonyManager.ACTION_PHONE_STATE_CHANGED) && intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_RINGING) && (!intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)))
        {


            if (CallPreferences.isIncomingEnabled(context)) {
                try {
                    this.context = context;
                    CallPreferences.setIncomingCall(context, true);

                    TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);

                    telephonyManager.listen(new IncomingCallListener(this), PhoneStateListener.LISTEN_CALL_STATE);

                } catch (Exception e) {
                    // Any failure while registering is only logged, and the incoming flag may
                    // already be set.
                    Log.e("Phone Receive Error", " " + e);
                }
            }
        }
    }
}
