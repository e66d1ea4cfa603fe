/*
 * Routes the outgoing overlay's speaker and mute toggles to CallActions with their new checked
 * state and ignores any other button.
 */
package com.dallalio.contactios9.services;

import android.widget.CompoundButton;

import com.dallalio.contactios9.utils.CallActions;

class OutGoingCheckedListener
implements CompoundButton.OnCheckedChangeListener {
    final OutGoingCallScreenService service;

    OutGoingCheckedListener(OutGoingCallScreenService service) {
        this.service = service;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Buttons are compared by identity with the service's bound fields, so this only works
        // after bindViews has run.
        if (compoundButton == this.service.speakerCheckBox) {
            CallActions.setSpeakerOn(OutGoingCallScreenService.context, isChecked);
        } else if (compoundButton == this.service.muteCheckBox) {
            CallActions.setMuted(OutGoingCallScreenService.context, isChecked);
        }
    }
}
