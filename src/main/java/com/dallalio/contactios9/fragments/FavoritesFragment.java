/*
 * Shows the saved favorites in a swipeable list, loaded in the background when initData starts a
 * ContactListLoadTask. ContactsLoadedHandler stores the result and adapter in this fragment,
 * ContactItemActionListener handles row deletes and selection, and FavoritesSwipeListener calls a
 * favorite when its row is swiped open; these helpers reach the package-visible fields directly.
 * The add button asks the host activity, which must implement ContactFragmentListener, to start
 * adding a contact.
 */
package com.dallalio.contactios9.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.dallalio.contactios9.R;
import com.dallalio.contactios9.adapters.ContactsAdapter;
import com.dallalio.contactios9.async.ContactListLoadTask;
import com.dallalio.contactios9.base.BaseFragment;
import com.dallalio.contactios9.entities.ContactEntity;
import com.dallalio.contactios9.views.listviews.SwipeListView;

import java.util.List;

/**
 * Hiển thị fragment chứa danh sách favorites
 */
public class FavoritesFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Shared with the helper classes: contacts is replaced on each load and shortened by deletes,
     * adapter wraps that same list, and listener is the host activity.
     */
    ContactFragmentListener listener;
    SwipeListView listView;
    ContactsAdapter adapter;
    List<ContactEntity> contacts;

    private ImageButton addButton;
    private ContactListLoadTask loadTask;

    private String argument1;
    private String argument2;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Attaching to an activity that does not implement ContactFragmentListener fails with
            // a ClassCastException naming it.
            listener = (ContactFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ContactFragmentListener");
        }
    }

    @Override
    public void onClick(View v) {
        listener.onAddContact();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            argument1 = getArguments().getString(ARG_PARAM1);
            argument2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_favorites, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        // Cancels the background load when the fragment leaves its activity; loadTask is created
        // in initData, which has to have run first.
        loadTask.cancel(true);
    }

    @Override
    protected void initData() {
        loadTask = new ContactListLoadTask(getActivity(), new ContactsLoadedHandler(this));
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void initViews(View view) {
        // listView has to be bound before the load finishes, because ContactsLoadedHandler sets
        // its adapter.
        listView = (SwipeListView) view.findViewById(R.id.ltv_fragment_favorites__call);
        addButton = (ImageButton) view.findViewById(R.id.btn_fragment_favorites__add);

        // Long presses do not open rows, and the empty view is shown while the list has no items.
        listView.setSwipeOpenOnLongPress(false);
        addButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setSwipeListViewListener(new FavoritesSwipeListener(this));
        listView.setEmptyView(view.findViewById(R.id.txv_fragment_favorites__empty));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
