/*
 * Animation end listener that counts down the helper's shared pendingAnimationCount. The listener
 * whose end brings the count to zero calls onPendingAnimationsFinished with the position it was
 * built with.
 */
package com.dallalio.contactios9.swipe;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

// runs the pending step once the last running animation has ended
class PendingCountListener extends AnimatorListenerAdapter {
    final SwipeAnimationHelper owner;

    PendingCountListener(SwipeAnimationHelper helper, int position) {
        owner = helper;
        this.position = position;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        owner.pendingAnimationCount = owner.pendingAnimationCount - 1;
        if (owner.pendingAnimationCount == 0) {
            owner.onPendingAnimationsFinished(position);
        }
    }

    final int position;
}
