/*
 * Implements every SwipeListViewListener callback as a no-op, so a listener such as
 * RecentsSwipeListener overrides only onItemOpened and inherits the rest.
 */
package com.dallalio.contactios9.base;

import com.dallalio.contactios9.listeners.SwipeListViewListener;

/**
 * Does nothing for every callback. Subclasses override only the events they need.
 */
public class BaseSwipeListViewListener implements SwipeListViewListener {

    /**
     * Because every method here is empty, an override that calls super, as RecentsSwipeListener
     * does, gets no extra behaviour from it.
     */
    @Override
    public void onSwipeStarted() {
    }

    @Override
    public void onItemOpened(int position) {
    }

    @Override
    public void onSwipeProgress(int position, float progress) {
    }

    @Override
    public void onSwipeSettled(int position, int itemState, boolean dismiss) {
    }

    @Override
    public void onItemSwiped(int position, boolean dismissed) {
    }

    @Override
    public void onSelectionChanged(int[] selectedItems) {
    }

    @Override
    public void onSwipeEnded() {
    }

    @Override
    public void onItemClosed(int position) {
    }

    @Override
    public void onItemDismissed(int position, boolean isFading) {

    }

    /**
     * Returns -1 for every position.
     */
    @Override
    public int getPositionState(int position) {
        return -1;
    }

    @Override
    public void onSwipeCancelled() {
    }

    @Override
    public void onItemLocked(int position, boolean locked) {
    }

    @Override
    public void onListIdle() {
    }

    @Override
    public void onItemLongPressed(int position, boolean pressed) {
    }

    @Override
    public void onListScrolled() {
    }
}
