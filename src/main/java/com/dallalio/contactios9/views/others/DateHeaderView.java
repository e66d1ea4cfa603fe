package com.dallalio.contactios9.views.others;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * A grey section header ("Today", "Yesterday", a date) above call log rows.
 */
public class DateHeaderView extends TextView {

    public DateHeaderView(Context context) {
        super(context);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(2 * pad, pad / 2, 2 * pad, pad / 2);
        setBackgroundColor(Color.rgb(239, 239, 244));
        setTextColor(Color.DKGRAY);
        setTextSize(13);
    }
}
