/*
 * Draws 27 index letters spaced evenly down the view and maps the vertical position of a touch to
 * one of them. onTouchEvent keeps the last reported index in touchedIndex and calls the registered
 * SideBarTouchListener only when the finger enters a different slot. Lifting or cancelling the
 * touch clears the index, so the next touch reports again, even on the same letter.
 */
package com.dallalio.contactios9.views.others;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A column of index letters, A to Z then "#" (the order of the contact lists). Touching or
 * sliding over it reports the letter under the finger, once per change.
 */
public class SideBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SideBarTouchListener listener;
    /**
     * -1 means no finger is down. It matches no real index from 0 to 26, so the first slot touched
     * is always reported.
     */
    private int touchedIndex = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0, 122, 255));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
    }

    public void setOnTouchingLetterChangedListener(SideBarTouchListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal share of the height; on an 810 px view each slot is 30 px.
        float slot = (float) getHeight() / LETTERS.length;
        // The text fits the slot but stays small on tall screens.
        paint.setTextSize(Math.min(slot * 0.8f, 12 * getResources().getDisplayMetrics().density));
        for (int i = 0; i < LETTERS.length; i++) {
            // Letters are centred horizontally. Adding a third of the text size to the slot centre
            // lowers the baseline so each glyph sits roughly in the middle of its slot.
            canvas.drawText(LETTERS[i], getWidth() / 2f, slot * i + slot / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchedIndex = -1;
            return true;
        }
        // Uses the same slots as onDraw. At y = 95 on an 810 px view, 95 / 810 × 27 = 3.17, which
        // gives index 3, "D".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Clamps touches dragged above or below the view to "A" or "#". A y of -20 still gives
        // index 0, never one out of range.
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        if (index != touchedIndex) {
            touchedIndex = index;
            if (listener != null) {
                // The listener is optional; with none set, the index is still tracked.
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
        }
        return true;
    }
}
