/*
 * Draws a keypad key as a grey circle outline that becomes a light grey filled disc while pressed,
 * then lets TextView draw the centred label on top of it. drawableStateChanged triggers a redraw
 * on every press and release so the circle follows the touch.
 */
package com.dallalio.contactios9.views.others;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A round keypad key: a circle outline (filled while pressed) behind the key's text, which comes
 * from the layout.
 */
public class CustomShapeNum extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomShapeNum(Context context) {
        this(context, null);
    }

    public CustomShapeNum(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // The outline is one dp thick whatever the screen density.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Subtracting the stroke width keeps the outline inside the view. On a 100 by 80 px view
        // at density 2 the radius is 40 - 2 = 38.
        float radius = Math.min(getWidth(), getHeight()) / 2f - paint.getStrokeWidth();
        paint.setStyle(isPressed() ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        paint.setColor(isPressed() ? Color.LTGRAY : Color.GRAY);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        // Called after the circle so the text is painted over it.
        super.onDraw(canvas);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // invalidate makes onDraw run again, so the fill and colour match the new pressed state.
        invalidate();
    }
}
