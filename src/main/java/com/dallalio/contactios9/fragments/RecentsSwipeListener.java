package com.dallalio.contactios9.fragments;

import com.dallalio.contactios9.base.BaseSwipeListViewListener;
import com.dallalio.contactios9.utils.CallActions;
import com.dallalio.contactios9.utils.ToastHelper;

/**
 * Swiping a recent entry open calls its number. Any failure, including an index outside
 * currentRecents, shows a toast instead of crashing.
 */
class RecentsSwipeListener extends BaseSwipeListViewListener {

    final RecentsFragment fragment;

    RecentsSwipeListener(RecentsFragment recentsFragment) {
        fragment = recentsFragment;
    }

    @Override
    public void onItemOpened(int position) {
        // The parent handler runs first, so its behaviour is kept even when the call fails.
        super.onItemOpened(position);
        try {
            CallActions.call(fragment.getActivity(),
                    fragment.currentRecents.get(position).getNumber());
        } catch (Exception e) {
            ToastHelper.show(fragment.getActivity(),
                    "Can't call this phone number");
            e.printStackTrace();
        }
    }
}
