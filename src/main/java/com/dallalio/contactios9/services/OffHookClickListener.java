/*
 * Handles the off-hook overlay's keypad, add-call and contacts buttons. Each branch stops the
 * off-hook screen through CallServiceController and opens MethodCallScreenActivity. The
 * KEY_INPUT_PROGRESS extra is 1 for keypad, 3 for add call and 2 for contacts, and that value is
 * the only difference between the branches.
 */
package com.dallalio.contactios9.services;

import android.content.Intent;
import android.view.View;

import com.dallalio.contactios9.controllers.CallServiceController;
import com.dallalio.contactios9.screens.HomeCallerActivity;
import com.dallalio.contactios9.screens.MethodCallScreenActivity;

class OffHookClickListener
implements View.OnClickListener {
    final OffHookCallScreenService service;

    OffHookClickListener(OffHookCallScreenService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        if (view == this.service.keypadButton) {
            try {
                CallServiceController.getInstance(OffHookCallScreenService.context).stopOffHook();
                Intent intent = new Intent(OffHookCallScreenService.context, MethodCallScreenActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is added only while HomeCallerActivity.instance is set;
                // starting an activity from a service context without that flag can throw, which
                // lands in the catch below.
                if (HomeCallerActivity.instance != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.putExtra("KEY_INPUT_PROGRESS", 1);
                this.service.startActivity(intent);
            }
            catch (Exception exception) {
                Intent intent = new Intent(OffHookCallScreenService.context, MethodCallScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("KEY_INPUT_PROGRESS", 1);
                this.service.startActivity(intent);
            }
        } else if (view == this.service.addCallButton) {
            // Same steps as the keypad branch, with progress value 3.
            try {
                CallServiceController.getInstance(OffHookCallScreenService.context).stopOffHook();
                Intent intent = new Intent(OffHookCallScreenService.context, MethodCallScreenActivity.class);
                if (HomeCallerActivity.instance != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.putExtra("KEY_INPUT_PROGRESS", 3);
                this.service.startActivity(intent);
            }
            catch (Exception exception) {
                Intent intent = new Intent(OffHookCallScreenService.context, MethodCallScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("KEY_INPUT_PROGRESS", 3);
                this.service.startActivity(intent);
            }
        } else if (view == this.service.contactsButton) {
            // Same steps again, with progress value 2.
            try {
                CallServiceController.getInstance(OffHookCallScreenService.context).stopOffHook();
                Intent intent = new Intent(OffHookCallScreenService.context, MethodCallScreenActivity.class);
                if (HomeCallerActivity.instance != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.putExtra("KEY_INPUT_PROGRESS", 2);
                this.service.startActivity(intent);
            }
            catch (Exception exception) {
                Intent intent = new Intent(OffHookCallScreenService.context, MethodCallScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("KEY_INPUT_PROGRESS", 2);
                this.service.startActivity(intent);
            }
        }
    }
}
