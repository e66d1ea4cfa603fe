/*
 * Process-wide singleton that starts and stops the incoming-ringing, outgoing and off-hook call
 * screen services through the context from the first getInstance call. The outgoing and off-hook
 * intents are created lazily and then reused. Any live outgoing service instance removes its
 * overlay before each outgoing start or stop, and any live off-hook instance does so before an
 * off-hook stop. Every stop method first sleeps 200 ms on the calling thread.
 */
package com.dallalio.contactios9.controllers;

import android.content.Context;
import android.content.Intent;

import com.dallalio.contactios9.services.IncommingRingingCallScreenService;
import com.dallalio.contactios9.services.OffHookCallScreenService;
import com.dallalio.contactios9.services.OutGoingCallScreenService;

public class CallServiceController {
    private static CallServiceController instance;
    /**
     * Built on first use by either the start or the stop method, and shared by both afterwards.
     */
    private Intent offHookIntent;
    private Intent outgoingIntent;
    private Context context = null;

    private CallServiceController() {
        context = null;
    }

    private CallServiceController(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is kept. Later calls return the same instance, whatever
     * context they pass.
     */
    public static CallServiceController getInstance(Context context) {
        if (instance == null) {
            if (context != null) {
                instance = new CallServiceController(context);
            } else {
                instance = new CallServiceController();
            }
        }
        return instance;
    }

    public void startRinging() {
        context.startService(new Intent(context, IncommingRingingCallScreenService.class));

    }

    /**
     * The 200 ms sleep blocks the calling thread before the stop request is sent.
     */
    public void stopRinging() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        context.stopService(new Intent(context, IncommingRingingCallScreenService.class));
    }

    /**
     * An overlay left by a running outgoing instance is removed before the start request is sent.
     */
    public void startOutgoing() {
        if (outgoingIntent == null)
            outgoingIntent = new Intent(context, OutGoingCallScreenService.class);

        if (OutGoingCallScreenService.getInstance() != null) {
            OutGoingCallScreenService.getInstance().removeOverlay();
        }
        context.startService(outgoingIntent);
    }

    public void stopOutgoing() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (outgoingIntent == null)
            outgoingIntent = new Intent(context, OutGoingCallScreenService.class);

        if (OutGoingCallScreenService.getInstance() != null) {
            OutGoingCallScreenService.getInstance().removeOverlay();
        }
        context.stopService(outgoingIntent);
    }

    public void startOffHook() {
        if (offHookIntent == null)
            offHookIntent = new Intent(context, OffHookCallScreenService.class);

        context.startService(offHookIntent);
    }

    public void stopOffHook() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (offHookIntent == null)
            offHookIntent = new Intent(context, OffHookCallScreenService.class);

        if (OffHookCallScreenService.getInstance() != null) {
            OffHookCallScreenService.getInstance().removeOverlay();
        }
        context.stopService(offHookIntent);
    }
}
