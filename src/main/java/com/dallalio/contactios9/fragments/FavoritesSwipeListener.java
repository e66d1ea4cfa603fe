/*
 * Places a call to a favorite when its row is swiped open; the position indexes the fragment's
 * contacts list, and any failure, such as a position out of range or a failed call, is printed and
 * shown as a toast.
 */
package com.dallalio.contactios9.fragments;

import com.dallalio.contactios9.base.BaseSwipeListViewListener;
import com.dallalio.contactios9.utils.CallActions;
import com.dallalio.contactios9.utils.ToastHelper;

class FavoritesSwipeListener extends BaseSwipeListViewListener {
    final FavoritesFragment fragment;

    FavoritesSwipeListener(FavoritesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemOpened(int position) {
        super.onItemOpened(position);
        try {
            CallActions.call(fragment.getActivity(), fragment.contacts.get(position).getNumber());
        } catch (Exception e) {
            ToastHelper.show(fragment.getActivity(), "Can't call this phone number");
            e.printStackTrace();
        }
    }
}
