package com.dallalio.contactios9.swipe;

import com.c.a.a_2;
import com.c.a.c;

// runs the pending step once the last running animation has ended
class PendingCountListener extends c {
    final SwipeAnimationHelper owner;

    PendingCountListener(SwipeAnimationHelper helper, int position) {
        owner = helper;
        this.position = position;
    }

    @Override
    public void a(a_2 animator) {
        // Each ending animation decrements the shared count. The pending step runs only when the
        // count reaches exactly zero.
        owner.pendingAnimationCount = owner.pendingAnimationCount - 1;
        if (owner.pendingAnimationCount == 0) {
            owner.onPendingAnimationsFinished(position);
        }
    }

    final int position;
}
