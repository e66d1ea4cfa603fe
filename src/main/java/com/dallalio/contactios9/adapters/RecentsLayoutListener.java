/*
 * After the row's next layout pass, sets the swipe list's left offset to the left container's
 * width minus the delete button's width, e.g. 720 − 180 = 540 pixels. It then unregisters itself,
 * so it runs once per registration.
 */
package com.dallalio.contactios9.adapters;

import android.view.ViewTreeObserver;

class RecentsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final RecentsAdapter adapter;
    final RecentViewHolder holder;

    RecentsLayoutListener(RecentsAdapter adapter, RecentViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    public void onGlobalLayout() {
        holder.leftContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int offset = holder.leftContainer.getMeasuredWidth() - holder.deleteButton.getMeasuredWidth();
        adapter.listView.setOffsetLeft(offset);
    }
}
