/*
 * Callback through which MissedCallFilterTask delivers the missed-call-only entries.
 */
package com.dallalio.contactios9.async;

import com.dallalio.contactios9.entities.RecentEntity;

import java.util.List;

public interface MissedCallListener
{
    void onMissedCallsLoaded(List<RecentEntity> missedCallList);
}
