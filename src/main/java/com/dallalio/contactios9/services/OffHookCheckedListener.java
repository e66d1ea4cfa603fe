/*
 * Routes the off-hook overlay's speaker and mute toggles to CallActions with their new checked
 * state and ignores any other button.
 */
package com.dallalio.contactios9.services;

import android.widget.CompoundButton;

import com.dallalio.contactios9.utils.CallActions;

class OffHookCheckedListener
implements CompoundButton.OnCheckedChangeListener {
    final OffHookCallScreenService service;

    OffHookCheckedListener(OffHookCallScreenService service) {
        this.service = service;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Buttons are matched by identity against the service's bound fields, so bindViews must
        // have run first.
        if (compoundButton == this.service.speakerCheckBox) {
            CallActions.setSpeakerOn(OffHookCallScreenService.context, isChecked);
        } else if (compoundButton == this.service.muteCheckBox) {
            CallActions.setMuted(OffHookCallScreenService.context, isChecked);
        }
    }
}
