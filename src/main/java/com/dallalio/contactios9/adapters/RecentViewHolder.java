/*
 * Caches the sub-views of one recents row, so the adapter looks each one up once per inflated row
 * rather than on every bind. bind finds them by id inside the row's root FrameLayout and hands
 * them to the private constructor. The adapter stores the result as the row view's tag and reads
 * it back when the ListView hands it a recycled row.
 */
package com.dallalio.contactios9.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallalio.contactios9.R;

class RecentViewHolder {
    public final TextView nameText;
    public final TextView typeText;
    public final TextView timeText;
    public final ImageView infoIcon;
    public final ImageView incomeIcon;
    public final View divider;
    public final Button deleteButton;
    public final RelativeLayout leftContainer;
    public final RelativeLayout rightContainer;
    public final FrameLayout root;

    /**
     * The parameter order differs from the field order, so bind must pass the views positionally
     * as leftContainer, nameText, typeText, infoIcon, timeText, incomeIcon, divider,
     * rightContainer, deleteButton.
     */
    private RecentViewHolder(FrameLayout root, RelativeLayout leftContainer, TextView nameText, TextView typeText, ImageView infoIcon, TextView timeText
            , ImageView incomeIcon, View divider, RelativeLayout rightContainer, Button deleteButton) {
        this.root = root;
        this.nameText = nameText;
        this.typeText = typeText;
        this.infoIcon = infoIcon;
        this.timeText = timeText;
        this.incomeIcon = incomeIcon;
        this.divider = divider;
        this.deleteButton = deleteButton;
        this.leftContainer = leftContainer;
        this.rightContainer = rightContainer;
    }

    /**
     * Expects a root inflated from the recents item layout. An id that is absent leaves its field
     * null, because findViewById returns null and casting null succeeds; a view of another type
     * throws ClassCastException.
     */
    public static RecentViewHolder bind(FrameLayout root) {
        RelativeLayout leftContainer = (RelativeLayout) root.findViewById(R.id.rll_item_ltv_recents__item_left);
        TextView nameText = (TextView) root.findViewById(R.id.txv_item_ltv_recents__name);
        TextView typeText = (TextView) root.findViewById(R.id.txv_item_ltv_recents__typephone);
        ImageView infoIcon = (ImageView) root.findViewById(R.id.imv_item_ltv_recents__info);
        TextView timesText = (TextView) root.findViewById(R.id.txv_item_ltv_recents__times);
        ImageView incomeIcon = (ImageView) root.findViewById(R.id.imv_item_ltv_recents__income);
        View divider = root.findViewById(R.id.viw_item_ltv_recents__divider);
        RelativeLayout rightContainer = (RelativeLayout) root.findViewById(R.id.rll_item_ltv_recents__item_right);
        Button deleteButton = (Button) root.findViewById(R.id.btn_item_ltv_recents__delete);

        return new RecentViewHolder(root, leftContainer, nameText, typeText
                , infoIcon, timesText, incomeIcon, divider, rightContainer, deleteButton);
    }
}
