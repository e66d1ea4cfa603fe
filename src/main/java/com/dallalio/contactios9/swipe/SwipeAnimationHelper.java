package com.dallalio.contactios9.swipe;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.dallalio.contactios9.listeners.SwipeListViewListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The swipe behaviour of views.listviews.SwipeListView. A row is a FrameLayout whose first child
 * is the back view and whose last child (a ViewGroup) is the front view. Dragging a row sideways
 * moves its front view; releasing it past a third of the row (or flinging it) opens it: the front
 * slides left until only offsetLeft px of it stay visible. Positions here are adapter positions
 * (the list's header views are not counted).
 */
public class SwipeAnimationHelper implements AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener {
    private static final long ANIMATION_TIME = 250;

    private final ListView listView;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final VelocityTracker velocityTracker = VelocityTracker.obtain();
    private SwipeListViewListener listener;
    private int offsetLeft;

    private final Set<Integer> openPositions = new HashSet<>();
    // rows being closed together by closeOpenedItems, reported once the last animation ends
    private final List<ViewPositionComparable> pendingRows = new ArrayList<>();
    int pendingAnimationCount;

    // the gesture in progress: frontView is null when it cannot become a swipe
    private View frontView;
    private int downPosition;
    private float downX;
    private float downY;
    private boolean swiping;

    public SwipeAnimationHelper(ListView listView) {
        this.listView = listView;
        touchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
        // a fling opens or closes a row from 1000 dp per second on
        minFlingVelocity = (int) (1000 * listView.getResources().getDisplayMetrics().density);
    }

    public void setListener(SwipeListViewListener listener) {
        this.listener = listener;
    }

    public void setOffsetLeft(int offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    public boolean isSwiping() {
        return swiping;
    }

    /**
     * Takes every touch event the list sees (from onInterceptTouchEvent and onTouchEvent). Returns
     * true while the gesture is a swipe, so the list neither scrolls nor clicks.
     */
    public boolean onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                return frontView != null && onMove(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return frontView != null && onRelease(event);
            default:
                return false;
        }
    }

    private void startGesture(MotionEvent event) {
        swiping = false;
        int listPosition = listView.pointToPosition((int) event.getX(), (int) event.getY());
        frontView = frontAt(listPosition);
        // a row still animating is left alone
        if (frontView != null && !frontView.isEnabled()) {
            frontView = null;
        }
        downPosition = listPosition - listView.getHeaderViewsCount();
        downX = event.getX();
        downY = event.getY();
        velocityTracker.clear();
        velocityTracker.addMovement(event);
    }

    private boolean onMove(MotionEvent event) {
        velocityTracker.addMovement(event);
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        if (!swiping) {
            if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                // a vertical move: the list scrolls
                frontView = null;
                return false;
            }
            if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
                return false;
            }
            swiping = true;
            if (listView.getParent() != null) {
                listView.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (listener != null) {
                listener.onSwipeStarted();
            }
        }
        float start = openPositions.contains(downPosition) ? openedX(frontView) : 0;
        ViewHelper.setTranslationX(frontView, Math.min(0, Math.max(-frontView.getWidth(), start + dx)));
        return true;
    }

    private boolean onRelease(MotionEvent event) {
        View front = frontView;
        frontView = null;
        if (!swiping) {
            return false;
        }
        swiping = false;
        velocityTracker.addMovement(event);
        velocityTracker.computeCurrentVelocity(1000);
        float vx = velocityTracker.getXVelocity();
        boolean fling = event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(vx) > minFlingVelocity
                && Math.abs(vx) > Math.abs(velocityTracker.getYVelocity());
        float dx = event.getX() - downX;
        float third = front.getWidth() / 3f;
        boolean wasOpen = openPositions.contains(downPosition);
        boolean open;
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            open = wasOpen;
        } else if (wasOpen) {
            open = !(dx > third || fling && vx > 0);
        } else {
            open = dx < -third || fling && vx < 0;
        }
        animateRow(front, downPosition, open, wasOpen);
        if (listener != null) {
            listener.onSwipeEnded();
        }
        return true;
    }

    /**
     * Animates a row open or closed; the listener hears of it at the end, unless the row springs
     * back to the state it had.
     */
    private void animateRow(View front, final int position, final boolean open, final boolean wasOpen) {
        animateFront(front, open ? openedX(front) : 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (open && !wasOpen) {
                    openPositions.add(position);
                    if (listener != null) {
                        listener.onItemOpened(position);
                    }
                } else if (!open && wasOpen) {
                    openPositions.remove(position);
                    if (listener != null) {
                        listener.onItemClosed(position);
                    }
                }
            }
        });
    }

    // the front's children stay disabled while it moves; ViewGroupAnimListener enables them again
    private void animateFront(View front, float x, AnimatorListenerAdapter end) {
        setViewGroupEnabled((ViewGroup) front, false);
        ObjectAnimator animator = ObjectAnimator.ofFloat(front, "translationX", x);
        animator.setDuration(ANIMATION_TIME);
        animator.addListener(new ViewGroupAnimListener(this, front));
        animator.addListener(end);
        animator.start();
    }

    /**
     * Animates every open row closed at once; onItemClosed is reported for them, highest position
     * first, when the last animation has ended. Open rows scrolled out of sight close without
     * animation.
     */
    public void closeOpenedItems() {
        if (openPositions.isEmpty() || pendingAnimationCount > 0) {
            return;
        }
        for (int position : openPositions) {
            View front = frontAt(position + listView.getHeaderViewsCount());
            pendingRows.add(new ViewPositionComparable(this, position, front));
        }
        for (ViewPositionComparable row : pendingRows) {
            if (row.view != null) {
                pendingAnimationCount++;
            }
        }
        if (pendingAnimationCount == 0) {
            onPendingAnimationsFinished(-1);
            return;
        }
        for (ViewPositionComparable row : pendingRows) {
            if (row.view != null) {
                animateFront(row.view, 0, new PendingCountListener(this, row.position));
            }
        }
    }

    void onPendingAnimationsFinished(int position) {
        Collections.sort(pendingRows);
        openPositions.clear();
        List<ViewPositionComparable> closed = new ArrayList<>(pendingRows);
        pendingRows.clear();
        if (listener != null) {
            for (ViewPositionComparable row : closed) {
                listener.onItemClosed(row.position);
            }
        }
    }

    /**
     * Forgets every open row and puts all fronts back at once (for a list whose rows changed).
     */
    public void reset() {
        openPositions.clear();
        pendingRows.clear();
        pendingAnimationCount = 0;
        for (int i = 0; i < listView.getChildCount(); i++) {
            View front = frontAt(listView.getFirstVisiblePosition() + i);
            if (front != null) {
                ViewHelper.setTranslationX(front, 0);
            }
        }
    }

    static void setViewGroupEnabled(ViewGroup group, boolean enabled) {
        group.setEnabled(enabled);
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                setViewGroupEnabled((ViewGroup) child, enabled);
            } else {
                child.setEnabled(enabled);
            }
        }
    }

    private float openedX(View front) {
        return -(front.getWidth() - offsetLeft);
    }

    // the front view of the row at this list position, or null (not shown, header, footer, other shape)
    private View frontAt(int listPosition) {
        int position = listPosition - listView.getHeaderViewsCount();
        if (position < 0 || position >= listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount()) {
            return null;
        }
        View row = listView.getChildAt(listPosition - listView.getFirstVisiblePosition());
        if (!(row instanceof FrameLayout) || ((ViewGroup) row).getChildCount() < 2) {
            return null;
        }
        View front = ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1);
        return front instanceof ViewGroup ? front : null;
    }

    /**
     * Runs after every layout and scroll of the list: a recycled row shows the state of the
     * position it now holds (rows being dragged or animated are left as they are).
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (int i = 0; i < listView.getChildCount(); i++) {
            View front = frontAt(firstVisibleItem + i);
            if (front != null && front != frontView && front.isEnabled()) {
                int position = firstVisibleItem + i - listView.getHeaderViewsCount();
                ViewHelper.setTranslationX(front, openPositions.contains(position) ? openedX(front) : 0);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (listener == null) {
            return;
        }
        if (scrollState == SCROLL_STATE_IDLE) {
            listener.onListIdle();
        } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            listener.onListScrolled();
        }
    }

    /**
     * Opens a closed row on a long press; the list registers this only when long press opening
     * is on.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View row, int listPosition, long id) {
        View front = frontAt(listPosition);
        int position = listPosition - listView.getHeaderViewsCount();
        if (swiping || front == null || !front.isEnabled() || openPositions.contains(position)) {
            return false;
        }
        // the rest of this gesture does not swipe
        frontView = null;
        animateRow(front, position, true, false);
        return true;
    }
}
