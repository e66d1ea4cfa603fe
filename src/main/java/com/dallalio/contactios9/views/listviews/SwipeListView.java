package com.dallalio.contactios9.views.listviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.dallalio.contactios9.listeners.SwipeListViewListener;
import com.dallalio.contactios9.swipe.SwipeAnimationHelper;

/**
 * A ListView whose rows open by a swipe to the left. Each row is a FrameLayout: child 0 is the
 * back view (with the delete button), the last child the front view. The touch handling and
 * the animations live in SwipeAnimationHelper.
 */
public class SwipeListView extends ListView {
    private SwipeAnimationHelper helper;

    public SwipeListView(Context context) {
        super(context);
        init();
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        helper = new SwipeAnimationHelper(this);
        setOnScrollListener(helper);
    }

    /**
     * How many px of an open row's front view stay visible on the left.
     */
    public void setOffsetLeft(int offsetLeft) {
        helper.setOffsetLeft(offsetLeft);
    }

    public void setSwipeOpenOnLongPress(boolean openOnLongPress) {
        setOnItemLongClickListener(openOnLongPress ? helper : null);
    }

    public void setSwipeListViewListener(SwipeListViewListener listener) {
        helper.setListener(listener);
    }

    public void closeOpenedItems() {
        helper.closeOpenedItems();
    }

    /**
     * For rows that changed: closes the open rows at once and redraws the list.
     */
    public void refresh() {
        helper.reset();
        invalidateViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipeTouch(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeTouch(event) || super.onTouchEvent(event);
    }

    private boolean swipeTouch(MotionEvent event) {
        boolean wasSwiping = helper.isSwiping();
        boolean handled = helper.onTouch(event);
        if (handled && !wasSwiping) {
            // the swipe starts: the list's own press, long press and click handling stop here
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        return handled;
    }
}
