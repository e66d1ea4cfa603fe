package com.dallalio.contactios9.receivers;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.dallalio.contactios9.data.AppState;
import com.dallalio.contactios9.controllers.CallServiceController;
import com.dallalio.contactios9.utils.CallPreferences;
import com.dallalio.contactios9.utils.log.LoggerProvider;

/**
 * Drives the outgoing call screen while outgoing-call handling is enabled.
 */
class OutgoingCallListener extends PhoneStateListener
{
    final OutgoingCallReceiver receiver;
    /**
     * Set once the phone leaves idle for this listener's call. The idle heard on starting to listen
     * comes before the call; only the idle after it ends the call.
     */
    private boolean callStarted;

    OutgoingCallListener(OutgoingCallReceiver receiver) {
        super();
        this.receiver = receiver;
    }

    @Override
    public void onCallStateChanged(final int state, final String number) {

        AppState.callLogChanged = true;
        LoggerProvider.getLogger().log("OutgoingCallReceiver", "state=" + state);
        if (receiver.context != null && CallPreferences.isOutgoingEnabled(receiver.context)) {
            switch (state) {
                // Ringing needs no action for an outgoing call; both branches only break.
                case TelephonyManager.CALL_STATE_RINGING:
                    if (OutgoingCallReceiver.lastState == TelephonyManager.CALL_STATE_RINGING) {
                        break;
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Off-hook can repeat within one call; the outgoing screen starts only on the
                    // first report.
                    if (OutgoingCallReceiver.lastState != TelephonyManager.CALL_STATE_OFFHOOK) {
                        CallServiceController.getInstance(receiver.context).startOutgoing();
                        CallPreferences.setOutgoingCall(receiver.context, true);
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    // Idle closes the outgoing screen and clears the outgoing flag.
                    CallServiceController.getInstance(receiver.context).stopOutgoing();
                    CallPreferences.setOutgoingCall(receiver.context, false);
                    OutgoingCallReceiver.lastState = -1;
                    break;
            }
            OutgoingCallReceiver.lastState = state;
        }
        // Once its call is over the listener stops, so later calls are not handled by it too.
        if (state != TelephonyManager.CALL_STATE_IDLE) {
            callStarted = true;
        } else if (callStarted) {
            ((TelephonyManager) receiver.context.getSystemService(Context.TELEPHONY_SERVICE)).listen(this, LISTEN_NONE);
        }
 }
}
