package com.dallalio.contactios9.fragments;

import android.provider.CallLog;
import android.view.View;

import com.dallalio.contactios9.adapters.RecentItemListener;
import com.dallalio.contactios9.calllog.CallHistoryHelper;
import com.dallalio.contactios9.entities.RecentEntity;

// delete and call actions on the rows of the recent calls list
class RecentsAdapterListener implements RecentItemListener {

    final RecentsLoadListener loadListener;

    RecentsAdapterListener(RecentsLoadListener recentsLoadListener) {
        loadListener = recentsLoadListener;
    }

    @Override
    public void onItemButtonClick(View view, int position) {
        // A negative result from the call-log delete aborts, leaving every list unchanged.
        if (CallHistoryHelper.deleteNumberFromCallLog(this.loadListener.fragment.getActivity(),
                this.loadListener.fragment.currentRecents.get(position).getNumber()) < 0) {
            return;
        }
        // currentRecents is the same list as allRecents or missedRecents, so it is removed by value
        RecentEntity entity = this.loadListener.fragment.currentRecents.get(position);
        if (this.loadListener.fragment.showingAll) {
            try {
                // This reads allRecents at the same index, which is valid because currentRecents
                // is allRecents in this branch. A missed first call also removes the entry from
                // missedRecents.
                if (this.loadListener.fragment.allRecents.get(position).getCalls().get(0).getType() == CallLog.Calls.MISSED_TYPE) {
                    this.loadListener.fragment.missedRecents.remove(this.loadListener.fragment.currentRecents.get(position));
                }
                this.loadListener.fragment.allRecents.remove(this.loadListener.fragment.currentRecents.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Removal is by equality, so each list drops its own matching entry whatever its
                // index.
                this.loadListener.fragment.allRecents.remove(this.loadListener.fragment.currentRecents.get(position));
                this.loadListener.fragment.missedRecents.remove(this.loadListener.fragment.currentRecents.get(position));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        try {
            this.loadListener.fragment.currentRecents.remove(entity);
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        // The adapter is notified before the opened swipe row is closed, so the row is redrawn
        // without the deleted entry.
        loadListener.fragment.recentAdapter.notifyDataSetChanged();
        loadListener.fragment.recentList.closeOpenedItems();
    }

    @Override
    public void onCallClick(RecentEntity recentEntity) {
        // A call request uses action code 1.
        this.loadListener.fragment.listener.onContactAction(recentEntity, 1);
    }
}
