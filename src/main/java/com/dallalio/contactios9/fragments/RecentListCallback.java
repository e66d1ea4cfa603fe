/*
 * Stores the loaded missed-call entries as the RecentsFragment's missedRecents, replacing the list
 * reference outright rather than merging into the old list.
 */
package com.dallalio.contactios9.fragments;

import com.dallalio.contactios9.async.MissedCallListener;
import com.dallalio.contactios9.entities.RecentEntity;

import java.util.List;

class RecentListCallback implements MissedCallListener {

    final RecentsFragment fragment;

    RecentListCallback(RecentsFragment recentsFragment) {
        fragment = recentsFragment;
    }

    @Override
    public void onMissedCallsLoaded(List<RecentEntity> recentEntities) {
        fragment.missedRecents = recentEntities;
    }
}
