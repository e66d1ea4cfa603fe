package com.dallalio.contactios9.fragments;

import android.provider.CallLog;
import android.view.View;

import com.dallalio.contactios9.adapters.RecentItemListener;
import com.dallalio.contactios9.calllog.CallHistoryHelper;
import com.dallalio.contactios9.entities.RecentEntity;

// delete and call actions on the rows of the recent calls list
class RecentsAdapterListener implements RecentItemListener {

    final RecentsLoadListener owner;

    RecentsAdapterListener(RecentsLoadListener recentsLoadListener) {
        owner = recentsLoadListener;
    }

    @Override
    public void onItemButtonClick(View view, int i) {
        // A negative result from the call-log delete aborts, leaving every list unchanged.
        if (CallHistoryHelper.deleteNumberFromCallLog(this.owner.owner.getActivity(),
                this.owner.owner.currentRecents.get(i).getPhoneNumber()) < 0) {
            return;
        }
        // currentRecents is the same list as allRecents or missedRecents, so it is removed by value
        RecentEntity entity = this.owner.owner.currentRecents.get(i);
        if (this.owner.owner.showingAll) {
            try {
                // This reads allRecents at the same index, which is valid because currentRecents
                // is allRecents in this branch. A missed first call also removes the entry from
                // missedRecents.
                if (this.owner.owner.allRecents.get(i).getCalls().get(0).getType() == CallLog.Calls.MISSED_TYPE) {
                    this.owner.owner.missedRecents.remove(this.owner.owner.currentRecents.get(i));
                }
                this.owner.owner.allRecents.remove(this.owner.owner.currentRecents.get(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Removal is by equality, so each list drops its own matching entry whatever its
                // index.
                this.owner.owner.allRecents.remove(this.owner.owner.currentRecents.get(i));
                this.owner.owner.missedRecents.remove(this.owner.owner.currentRecents.get(i));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        try {
            this.owner.owner.currentRecents.remove(entity);
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        // The adapter is notified before the opened swipe row is closed, so the row is redrawn
        // without the deleted entry.
        owner.owner.recentAdapter.notifyDataSetChanged();
        owner.owner.recentList.closeOpenedItems();
    }

    @Override
    public void onCallClick(RecentEntity recentEntity) {
        // A call request uses action code 1.
        this.owner.owner.listener.onContactAction(recentEntity, 1);
    }
}
