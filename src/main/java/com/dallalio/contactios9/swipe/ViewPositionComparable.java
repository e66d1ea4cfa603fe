/*
 * Pairs a list position with its view so a collection of them can be sorted; natural order puts
 * higher positions first, so positions 2, 5, 3 sort as 5, 3, 2.
 */
package com.dallalio.contactios9.swipe;

import android.view.View;

class ViewPositionComparable implements Comparable<ViewPositionComparable> {
    final SwipeAnimationHelper owner;
    public int position;
    public View view;

    public ViewPositionComparable(SwipeAnimationHelper helper, int position, View view) {
        owner = helper;
        this.position = position;
        this.view = view;
    }

    // sorts by descending position
    public int compareByPosition(ViewPositionComparable other) {
        // Subtraction gives the right sign while the two positions differ by less than the int
        // range, as non-negative list positions do.
        return other.position - position;
    }

    @Override
    public int compareTo(ViewPositionComparable other) {
        return compareByPosition(other);
    }
}
