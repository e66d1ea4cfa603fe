/*
 * Draws a grey, round-capped arc covering 270 degrees and advances its start by 12 degrees on
 * every frame. While the view is visible it schedules the next frame 30 ms later, which turns the
 * arc at about 400 degrees a second. Once the view is hidden the chain of frames stops, and it
 * only resumes when the view is drawn again.
 */
package com.dallalio.contactios9.views.others;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc shown while a list loads. It redraws itself only while it is visible.
 */
public class ProgressWheel extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Start angle of the arc in degrees, kept below 360 by the modulo in onDraw.
     */
    private float angle;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the stroke is inset on each side so the stroke isn't clipped at the edge. With a 6
        // px stroke on a 100 by 60 view, size is 60 - 6 = 54 and the square runs from (23, 3) to
        // (77, 57).
        float half = paint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight()) - 2 * half;
        bounds.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        canvas.drawArc(bounds, angle, 270, false, paint);
        // After 30 frames the angle is back at 0, since 30 × 12 = 360.
        angle = (angle + 12) % 360;
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(30);
        }
    }
}
