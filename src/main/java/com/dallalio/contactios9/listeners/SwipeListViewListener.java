/*
 * Callbacks for swipe gestures on list rows. They cover swipe start, progress, settling, end and
 * cancel; item open, close, dismiss, lock and long press; selection changes; and scrolling and
 * idle. getPositionState is the only method that returns a value.
 */
package com.dallalio.contactios9.listeners;

public interface SwipeListViewListener {
    void onSwipeStarted();

    void onItemOpened(int position);

    void onSwipeProgress(int position, float progress);

    void onSwipeSettled(int position, int itemState, boolean dismiss);

    void onItemSwiped(int position, boolean dismissed);

    void onSelectionChanged(int[] selectedItems);

    void onSwipeEnded();

    void onItemClosed(int position);

    void onItemDismissed(int position, boolean isFading);

    int getPositionState(int position);

    void onSwipeCancelled();

    void onItemLocked(int position, boolean locked);

    void onListIdle();

    void onItemLongPressed(int position, boolean pressed);

    void onListScrolled();
}
