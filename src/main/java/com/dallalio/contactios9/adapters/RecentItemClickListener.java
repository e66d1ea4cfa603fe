/*
 * Passes a delete-button click, with the row position fixed when the listener was made, to the
 * adapter's item listener; without a listener the click is ignored.
 */
package com.dallalio.contactios9.adapters;

import android.view.View;

class RecentItemClickListener implements View.OnClickListener {
    final RecentsAdapter adapter;
    final int position;

    RecentItemClickListener(RecentsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v) {
        if (adapter.itemListener != null) {
            adapter.itemListener.onItemButtonClick(v, position);
        }
    }
}
