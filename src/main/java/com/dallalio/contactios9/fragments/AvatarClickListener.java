/*
 * Handles a tap on the avatar area of UpdateContactFragment. It builds the avatar choice with the
 * title "Change Avatar", a Cancel label and two entries, and hands AvatarSheetListener the
 * selection.
 */
package com.dallalio.contactios9.fragments;

import android.view.View;

import com.b.a.b;
import com.b.a.i;

class AvatarClickListener implements View.OnClickListener {

    final UpdateContactFragment fragment;

    AvatarClickListener(UpdateContactFragment updateContactFragment) {
        fragment = updateContactFragment;
    }

    public void onClick(View v) {
        // The order of the entries matters: AvatarSheetListener treats index 0 as picking a photo
        // and index 1 as deleting it.
        new b("Change Avatar",
                null,
                "Cancel",
                null,
                new String[]{
                        "Pick Photo From Gallery",
                        "Delete",
                },
                fragment.getActivity(),
                i.ActionSheet,
                new AvatarSheetListener(this))
                .a(true)
                .e();
    }
}
