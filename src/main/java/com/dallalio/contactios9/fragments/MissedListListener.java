/*
 * Takes the missed-call list delivered by MissedCallFilterTask and stores it as missedRecents on
 * the recents fragment, reached through the RecentsLoadListener; the adapter is not updated here.
 */
package com.dallalio.contactios9.fragments;

import com.dallalio.contactios9.async.MissedCallListener;
import com.dallalio.contactios9.entities.RecentEntity;

import java.util.List;

class MissedListListener implements MissedCallListener {
    final RecentsLoadListener loadListener;

    MissedListListener(RecentsLoadListener recentsLoadListener) {
        loadListener = recentsLoadListener;
    }

    @Override
    public void onMissedCallsLoaded(List<RecentEntity> list) {
        loadListener.fragment.missedRecents = list;
    }
}
