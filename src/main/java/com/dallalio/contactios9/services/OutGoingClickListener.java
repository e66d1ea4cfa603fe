package com.dallalio.contactios9.services;

import android.content.Intent;
import android.view.View;

import com.dallalio.contactios9.controllers.CallServiceController;
import com.dallalio.contactios9.screens.MethodCallScreenActivity;

/**
 * The outgoing screen's counterpart of OffHookClickListener: keypad, add call and contacts close
 * the overlay and start MethodCallScreenActivity with 1, 3 and 2.
 */
class OutGoingClickListener
implements View.OnClickListener {
    final OutGoingCallScreenService service;

    OutGoingClickListener(OutGoingCallScreenService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        if (view == this.service.keypadButton) {
            this.startMethodScreen(1);
        } else if (view == this.service.addCallButton) {
            this.startMethodScreen(3);
        } else if (view == this.service.contactsButton) {
            this.startMethodScreen(2);
        }
    }

    private void startMethodScreen(int progress) {
        CallServiceController.getInstance(OutGoingCallScreenService.context).stopOutgoing();
        // A service has no task of its own, so the activity starts in a new one.
        Intent intent = new Intent(OutGoingCallScreenService.context, MethodCallScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_INPUT_PROGRESS", progress);
        this.service.startActivity(intent);
    }
}
