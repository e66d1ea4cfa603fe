/*
 * Callback through which RecentLoadTask delivers the grouped recent calls.
 */
package com.dallalio.contactios9.async;

import com.dallalio.contactios9.entities.RecentEntity;

import java.util.List;

public interface RecentListener
{
   public void onRecentsLoaded(List<RecentEntity> recents);
}
