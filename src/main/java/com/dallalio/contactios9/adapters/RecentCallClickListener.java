package com.dallalio.contactios9.adapters;

import android.view.View;

import com.dallalio.contactios9.data.AppState;
import com.dallalio.contactios9.entities.ContactEntity;
import com.dallalio.contactios9.entities.RecentEntity;
import com.dallalio.contactios9.utils.CallPreferences;

class RecentCallClickListener implements View.OnClickListener {
    final RecentsAdapter adapter;
    final int position;

    RecentCallClickListener(RecentsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * Nothing happens without an item listener. The position is also written to the app-wide
     * AppState.selectedPosition, one-based as its readers take it, as the row of AppState.recents
     * they apply it to (the missed list is a subset).
     */
    public void onClick(View v) {
        if (adapter.itemListener != null) {
            RecentEntity entity = adapter.getEntity(position);
            AppState.selectedPosition = AppState.recents.indexOf(entity) + 1;

            ContactEntity contact = CallPreferences.getMyContact(adapter.context);
            // If the number is the user's own, the entity itself is changed in place to carry the
            // own name and photo before it is handed on.
            if(entity.getNumber().equals(contact.getNumber()))
            {
                entity.setMyProfile(true);
                entity.setPhotoPath(contact.getPhotoPath());
                entity.setName(contact.getName());
            }

            adapter.itemListener.onCallClick(entity);
        }
    }
}
