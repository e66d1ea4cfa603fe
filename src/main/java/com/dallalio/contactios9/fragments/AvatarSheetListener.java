/*
 * Turns the chosen avatar entry into an action on the UpdateContactFragment reached through the
 * click listener. Index 0 picks a gallery photo, index 1 removes the photo, and any other index
 * does nothing.
 */
package com.dallalio.contactios9.fragments;

import com.b.a.m;

class AvatarSheetListener implements m {

    final AvatarClickListener clickListener;

    AvatarSheetListener(AvatarClickListener avatarClickListener) {
        clickListener = avatarClickListener;
    }

    @Override
    public void a(Object sheet, int index) {
        if (index == 0) {
            clickListener.fragment.pickPhoto();
        } else if (index == 1) {
            clickListener.fragment.removePhoto();
        }
    }
}
