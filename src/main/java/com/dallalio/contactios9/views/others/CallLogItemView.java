/*
 * Builds a horizontal row of three equal-width text views, time and type in black and duration in
 * grey, which callers fill through setData with one call's details.
 */
package com.dallalio.contactios9.views.others;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One call log row: time, call type and duration side by side.
 */
public class CallLogItemView extends LinearLayout {
    private final TextView timeText;
    private final TextView typeText;
    private final TextView durationText;

    public CallLogItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // Converts 8 dp to pixels. At density 2 that is 16 px, so the row gets 32 px of padding
        // left and right and 16 px top and bottom.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(2 * pad, pad, 2 * pad, pad);
        timeText = addText(context, Color.BLACK);
        typeText = addText(context, Color.BLACK);
        durationText = addText(context, Color.GRAY);
    }

    private TextView addText(Context context, int color) {
        TextView text = new TextView(context);
        text.setTextColor(color);
        text.setTextSize(14);
        // A width of 0 with weight 1 gives each of the three texts a third of the row, however
        // long its text is.
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return text;
    }

    public void setData(String time, String type, String duration) {
        timeText.setText(time);
        typeText.setText(type);
        durationText.setText(duration);
    }
}
