/*
 * Row callbacks from the recents adapter: a row button click, and a call click.
 */
package com.dallalio.contactios9.adapters;

import android.view.View;

import com.dallalio.contactios9.entities.RecentEntity;

public interface RecentItemListener {
    void onItemButtonClick(View button, int position);

    void onCallClick(RecentEntity entity);
}
