package com.dallalio.contactios9.swipe;

import android.view.View;
import android.view.ViewGroup;

import com.c.a.a_2;
import com.c.a.c;

// re-enables the animated view group when the animation ends
class ViewGroupAnimListener extends c {
    final SwipeAnimationHelper owner;

    ViewGroupAnimListener(SwipeAnimationHelper helper, View view) {
        owner = helper;
        animatedView = view;
    }

    @Override
    public void a(a_2 animator) {
        // The cast assumes the stored view is a ViewGroup. Any other view throws
        // ClassCastException here.
        SwipeAnimationHelper.setViewGroupEnabled((ViewGroup) animatedView, true);
    }

    final View animatedView;
}
