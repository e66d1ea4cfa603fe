package com.dallalio.contactios9.fragments;

import android.os.AsyncTask;
import android.view.View;

import com.dallalio.contactios9.adapters.RecentsAdapter;
import com.dallalio.contactios9.async.MissedCallFilterTask;
import com.dallalio.contactios9.async.RecentListener;
import com.dallalio.contactios9.data.AppState;
import com.dallalio.contactios9.entities.RecentEntity;

import java.util.List;

//DISPLAY RECENT CALLS FROM LIST
class RecentsLoadListener implements RecentListener {
    final RecentsFragment owner;

    RecentsLoadListener(RecentsFragment recentsFragment) {
        owner = recentsFragment;
    }

    @Override
    public void onRecentsLoaded(List<RecentEntity> list) {
        // When a cache exists and no search is in progress, the result is dropped and the list
        // already shown stays.
        if (!AppState.isSearching
                && AppState.recents.size() != 0) {
            return;
        }
        owner.allRadio.setChecked(true);
        owner.progressWheel.setVisibility(View.GONE);
        if (AppState.recents.size() != 0
                && list.size() == AppState.recents.size()
                && !AppState.isSearching) {
            return;
        }
        // The flag is cleared and the list is published to AppState before the new adapter is
        // built. The missed subset arrives later through MissedListListener.
        AppState.isSearching = false;
        AppState.recents = list;
        owner.allRecents = list;
        owner.currentRecents = owner.allRecents;
        owner.recentAdapter = new RecentsAdapter(owner.getActivity(), owner.currentRecents, owner.recentList,
                new RecentsAdapterListener(this));
        owner.recentList.setAdapter(owner.recentAdapter);
        owner.refreshTask = new MissedCallFilterTask(owner.getActivity(), new MissedListListener(this));
        // The list is wrapped in an array to serve as the task's varargs parameter.
        owner.refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new List[]{owner.allRecents});
    }


}
