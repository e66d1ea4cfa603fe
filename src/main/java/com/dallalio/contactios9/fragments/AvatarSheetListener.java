package com.dallalio.contactios9.fragments;

import com.b.a.m;

class AvatarSheetListener implements m {

    final AvatarClickListener clickListener;

    AvatarSheetListener(AvatarClickListener avatarClickListener) {
        clickListener = avatarClickListener;
    }

    /**
     * Index 0 opens the gallery picker and 1 removes the photo. Any other value does nothing.
     */
    @Override
    public void a(Object obj, int i) {
        if (i == 0) {
            clickListener.fragment.pickPhoto();
        } else if (i == 1) {
            clickListener.fragment.removePhoto();
        }
    }
}
