/*
 * Starts tracking an outgoing call when a new-outgoing-call broadcast arrives, saving the dialed
 * number and registering an OutgoingCallListener for the call's state changes.
 */
package com.dallalio.contactios9.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.dallalio.contactios9.utils.CallPreferences;

public class OutgoingCallReceiver extends BroadcastReceiver  {
    /**
     * Last state acted on by OutgoingCallListener, shared by all its instances. -1 means none.
     */
    static int lastState = -1;
    Context context;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)
                && context != null) {
            this.context = context;
            CallPreferences.setOutgoingCall(context, true);
            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final OutgoingCallListener listener = new OutgoingCallListener(this);
            final String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            // Uses the same key as IncomingCallListener, so the latest call in either direction
            // overwrites it.
            CallPreferences.putString(this.context, "PHONE_NUMBER", phoneNumber);
            // Registered last, after context is set, because the listener reads it on the first
            // callback that registration brings.
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

}
