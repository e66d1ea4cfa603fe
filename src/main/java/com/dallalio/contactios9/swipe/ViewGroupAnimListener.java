/*
 * At animation end the stored view is cast to ViewGroup and passed with true to the static
 * SwipeAnimationHelper.setViewGroupEnabled, so the view given to the constructor must be a
 * ViewGroup.
 */
package com.dallalio.contactios9.swipe;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

// re-enables the animated view group when the animation ends
class ViewGroupAnimListener extends AnimatorListenerAdapter {
    final SwipeAnimationHelper owner;

    ViewGroupAnimListener(SwipeAnimationHelper helper, View view) {
        owner = helper;
        animatedView = view;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        SwipeAnimationHelper.setViewGroupEnabled((ViewGroup) animatedView, true);
    }

    final View animatedView;
}
