/*
 * Drives the incoming-call screens from the phone's call state once a ringing broadcast has
 * registered this listener. Each state change marks the call log as changed. Then, if incoming
 * calls and the call screen are both enabled in CallPreferences, ringing, off-hook and idle become
 * start and stop requests on CallServiceController, and the number and call flags are recorded.
 * The static IncomingCallReceiver.lastState, shared by all listeners, keeps a repeated state from
 * acting twice. The listener reads its Context from the receiver, so that field must be set before
 * registering, and it unregisters itself at the first idle after its call began.
 */
package com.dallalio.contactios9.receivers;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.dallalio.contactios9.data.AppState;
import com.dallalio.contactios9.controllers.CallServiceController;
import com.dallalio.contactios9.utils.CallPreferences;
import com.dallalio.contactios9.utils.log.LoggerProvider;

class IncomingCallListener extends PhoneStateListener
{
    /**
     * Source of the Context. Its context field is null until onReceive stores it, and every
     * callback does nothing while it is null.
     */
    final IncomingCallReceiver receiver;
    /** Set once this listener's call rings or goes off-hook; the idle after that ends the call. */
    private boolean callStarted;

    IncomingCallListener(IncomingCallReceiver receiver)
    {
        super();
        this.receiver = receiver;
    }

    @Override
    public void onCallStateChanged(int state, String number)
    {
        AppState.callLogChanged = true;
        LoggerProvider.getLogger().log("IncomingCallReceiver", state + "");

        // Both preferences are checked again on every callback, so turning either off mid-call
        // stops further screen changes, but the listener still unregisters when the call ends.
        if (receiver.context != null) {
            if (CallPreferences.isIncomingEnabled(receiver.context) && CallPreferences.isCallScreenEnabled(receiver.context))
            {
                switch (state )
                {
                    case TelephonyManager.CALL_STATE_RINGING: //Ringing
                        // Only the first ringing callback acts: for states RINGING, RINGING,
                        // startRinging runs once.
                        if (!(IncomingCallReceiver.lastState == TelephonyManager.CALL_STATE_RINGING) )
                        {
                            CallPreferences.putString(receiver.context, "PHONE_NUMBER", number);
                            CallServiceController.getInstance(receiver.context).startRinging();
                            CallPreferences.setIncomingCall(receiver.context, true);
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK: //Offhook
                        // Answering moves from ringing to off-hook, so the ringing screen is
                        // stopped before the off-hook one starts and the call is marked answered.
                        if (!(IncomingCallReceiver.lastState == TelephonyManager.CALL_STATE_OFFHOOK) )
                        {
                            CallPreferences.putString(receiver.context, "PHONE_NUMBER", number);
                            CallServiceController.getInstance(receiver.context).stopRinging();
                            CallServiceController.getInstance(receiver.context).startOffHook();
                            CallPreferences.setCallAnswered(receiver.context, true);

                        }
                        break;
                    // Idle acts on every callback, not only on a change, so the stop requests may
                    // arrive when no screen is showing.
                    case TelephonyManager.CALL_STATE_IDLE:  // Idle
                        CallServiceController.getInstance(receiver.context).stopRinging();
                        CallServiceController.getInstance(receiver.context).stopOffHook();
                        CallPreferences.setIncomingCall(receiver.context, false);
                        IncomingCallReceiver.lastState = -1;
                        break;
                }
                // Recorded after the switch, so the checks above compare each new state with the
                // previous callback's.
                IncomingCallReceiver.lastState = state;
            }
            // Once its call is over the listener stops, so later calls are not handled by it too.
            if (state != TelephonyManager.CALL_STATE_IDLE) {
                callStarted = true;
            } else if (callStarted) {
                ((TelephonyManager) receiver.context.getSystemService(Context.TELEPHONY_SERVICE)).listen(this, LISTEN_NONE);
            }
        }
    }
}
