package com.dallalio.contactios9.screens;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dallalio.contactios9.controllers.CallServiceController;
import com.dallalio.contactios9.utils.CallActions;
import com.dallalio.contactios9.utils.CallPreferences;
import com.dallalio.contactios9.utils.VersionChecker;

/**
 * Trampoline for call-screen actions. KEY_INPUT_PROGRESS selects the action: 1 starts the call
 * action, 2 opens contacts and 3 opens a new contact.
 */
public class MethodCallScreenActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        int status = getIntent().getIntExtra("KEY_INPUT_PROGRESS", 0);
        if (status == 1) {
            CallActions.startCallAction(MethodCallScreenActivity.this);
        } else if (status == 2) {
            // The flag must be stored before HomeCallerActivity starts, because its initFragments
            // reads and then clears it.
            CallPreferences.setOpenContacts(MethodCallScreenActivity.this, true);
            Intent homeIntent = new Intent(MethodCallScreenActivity.this, HomeCallerActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(homeIntent, 2);
        } else if (status == 3) {
            CallPreferences.setOpenNewContact(MethodCallScreenActivity.this, true);
            Intent homeIntent = new Intent(MethodCallScreenActivity.this, HomeCallerActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(homeIntent, 2);
        }
        // 2 and 3 wait for HomeCallerActivity to close, so onActivityResult can bring the call
        // screen back; every other status, including a missing one (default 0), finishes at once.
        if (status != 2 && status != 3) {
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On API 20 and up, returning from request 1 or 2 restarts the call's own screen: the
        // in-call screen for an incoming call, the outgoing screen for an outgoing one. Below that,
        // the activity only closes.
        if (VersionChecker.isSdkAtLeast(Build.VERSION_CODES.KITKAT_WATCH)) {
            if (requestCode == 1 || requestCode == 2) {
                if (CallPreferences.isIncomingCall(this)) {
                    CallServiceController.getInstance(MethodCallScreenActivity.this).startOffHook();
                } else if (CallPreferences.isOutgoingCall(this)) {
                    CallServiceController.getInstance(MethodCallScreenActivity.this).startOutgoing();
                }

                MethodCallScreenActivity.this.finish();
            }

        } else {
            finish();
        }
    }
}
