package com.dallalio.contactios9.fragments;

import android.view.View;

import com.dallalio.contactios9.adapters.RecentItemListener;
import com.dallalio.contactios9.calllog.CallHistoryHelper;
import com.dallalio.contactios9.entities.RecentEntity;

/**
 * Handles the row button and the call shortcut in the recents list.
 */
class RecentItemActionHandler implements RecentItemListener {

    final RecentsFragment fragment;

    RecentItemActionHandler(RecentsFragment recentsFragment) {
        fragment = recentsFragment;
    }

    @Override
    public void onItemButtonClick(View view, int position) {
        int result = CallHistoryHelper.deleteNumberFromCallLog(fragment.getActivity(),
                fragment.currentRecents.get(position).getNumber());
        // Clamps position to the last row so that the removals below target an existing entry.
        if (position >= fragment.currentRecents.size()) {
            position = fragment.currentRecents.size() - 1;
        }
        // The entry is removed only when the lookup returns a non-negative result. Otherwise all
        // three lists stay as they are.
        if (result >= 0) {
            // currentRecents is allRecents or missedRecents itself, so the entry is taken first
            // and every list drops it by value.
            RecentEntity entity = fragment.currentRecents.get(position);
            try {
                // allRecents and missedRecents are searched for an entry equal to the displayed
                // one. Each removal is guarded on its own, so a failure in one list does not stop
                // the other.
                fragment.allRecents.remove(entity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                fragment.missedRecents.remove(entity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            fragment.currentRecents.remove(entity);
            fragment.recentAdapter.notifyDataSetChanged();
            fragment.recentList.refresh();
        }
    }

    @Override
    public void onCallClick(RecentEntity recentEntity) {
        fragment.listener.onContactAction(recentEntity, 1);
    }
}
