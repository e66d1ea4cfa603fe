package com.dallalio.contactios9.fragments;

import android.view.View;

import com.dallalio.contactios9.calllog.CallHistoryHelper;
import com.dallalio.contactios9.entities.RecentEntity;

/**
 * Handles the row button and the call shortcut in the recents list.
 */
class RecentItemActionHandler implements com.dallalio.contactios9.adapters.RecentItemListener {

    final RecentsFragment fragment;

    RecentItemActionHandler(RecentsFragment recentsFragment) {
        fragment = recentsFragment;
    }

    @Override
    public void onItemButtonClick(View view, int i) {
        int j = CallHistoryHelper.deleteNumberFromCallLog(fragment.getActivity(),
                fragment.currentRecents.get(i).getPhoneNumber());
        // Clamps i to the last row so that the removals below target an existing entry.
        if (i >= fragment.currentRecents.size()) {
            i = fragment.currentRecents.size() - 1;
        }
        // The entry is removed only when the lookup returns a non-negative result. Otherwise all
        // three lists stay as they are.
        if (j >= 0) {
            try {
                // allRecents and missedRecents are searched for an entry equal to the displayed
                // one. Each removal is guarded on its own, so a failure in one list does not stop
                // the other.
                fragment.allRecents.remove(fragment.currentRecents.get(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                fragment.missedRecents.remove(fragment.currentRecents.get(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The displayed entry is removed last, because the two removals above use it to find
            // their own entries.
            fragment.currentRecents.remove(i);
            fragment.recentAdapter.notifyDataSetChanged();
            fragment.recentList.refresh();
        }
    }

    @Override
    public void onCallClick(RecentEntity recentEntity) {
        fragment.listener.onContactAction(recentEntity, 1);
    }
}
