/*
 * Handles the call-log list loaded by RecentLoadTask for a RecentsFragment. A kept list becomes
 * both AppState.recents and the fragment's allRecents, and gets a fresh RecentsAdapter with a
 * RecentsAdapterListener for row actions. A MissedCallFilterTask is then started on it, and
 * MissedListListener stores that task's result as the missed list.
 */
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
    final RecentsFragment fragment;

    RecentsLoadListener(RecentsFragment recentsFragment) {
        fragment = recentsFragment;
    }

    @Override
    public void onRecentsLoaded(List<RecentEntity> list) {
        // When a cache exists and no call has come since, the result is dropped and the list
        // already shown stays.
        if (!AppState.callLogChanged
                && AppState.recents.size() != 0) {
            return;
        }
        // If Missed was selected, checking All runs the fragment's onCheckedChanged, so it is back
        // in all-calls mode before the new list is attached.
        fragment.allRadio.setChecked(true);
        fragment.progressWheel.setVisibility(View.GONE);
        if (AppState.recents.size() != 0
                && list.size() == AppState.recents.size()
                && !AppState.callLogChanged) {
            return;
        }
        // The flag is cleared before the cache is replaced, so the next load is dropped by the
        // first check unless the flag is set again.
        AppState.callLogChanged = false;
        AppState.recents = list;
        fragment.allRecents = list;
        fragment.currentRecents = fragment.allRecents;
        fragment.recentAdapter = new RecentsAdapter(fragment.getActivity(), fragment.currentRecents, fragment.recentList,
                new RecentsAdapterListener(this));
        fragment.recentList.setAdapter(fragment.recentAdapter);
        fragment.refreshTask = new MissedCallFilterTask(fragment.getActivity(), new MissedListListener(this));
        // The list is wrapped in an array because executeOnExecutor takes its parameters as
        // varargs.
        fragment.refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new List[]{fragment.allRecents});
    }


}
