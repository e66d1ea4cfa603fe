/*
 * Lists the device's contacts so that one can be added as a favorite. The contacts come either
 * from the cached AppState.contacts or from a ContactPhoneLoadTask, whose ContactsLoadedListener
 * fills the same fields. Typing in the search box filters the list through afterTextChanged, and
 * the side index bar scrolls to a letter's section. A tap stores the contact with CallPreferences.
 * Each tap, and the cancel button, ends by calling the host activity's FavoriteSelectListener,
 * which the host must implement.
 */
package com.dallalio.contactios9.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.dallalio.contactios9.R;
import com.dallalio.contactios9.adapters.ContactListAdapter;
import com.dallalio.contactios9.async.ContactPhoneLoadTask;
import com.dallalio.contactios9.base.BaseFragment;
import com.dallalio.contactios9.data.AppState;
import com.dallalio.contactios9.entities.ContactEntity;
import com.dallalio.contactios9.utils.CallPreferences;
import com.dallalio.contactios9.utils.ToastHelper;
import com.dallalio.contactios9.views.others.ProgressWheel;
import com.dallalio.contactios9.views.others.SideBar;
import com.dallalio.contactios9.views.others.SideBarTouchListener;
import com.dallalio.contactios9.views.widgets.SearchEditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class AddFavoriteFragment extends BaseFragment implements TextWatcher, AdapterView.OnItemClickListener, SideBarTouchListener {

    ContactListAdapter adapter;
    SearchEditText searchEdit;
    StickyListHeadersListView contactList;
    SideBar indexBar;
    ProgressWheel progressWheel;
    /**
     * The full contact list. Searches always start again from this list.
     */
    List<ContactEntity> allContacts;
    /**
     * The list the adapter currently shows. Positions passed to onItemClick are indexes into this
     * list.
     */
    List<ContactEntity> displayedContacts;
    /**
     * Set in onAttach from the host activity and cleared in onDetach.
     */
    FavoriteSelectListener listener;
    private ContactPhoneLoadTask loadTask;
    private String selectionKey;
    private String selectionType;
    private Button cancelButton;

    /**
     * Rebuilds the shown list from allContacts on every call, so a query can both narrow and widen
     * the results. An empty or null query shows everything. Matching is a case-insensitive
     * substring test on the name: for example, the query "an" keeps both "Daniel" and "ANNA".
     */
    private void filterContacts(String query) {
        List<ContactEntity> filtered = new ArrayList<>();
        displayedContacts = allContacts;
        if (TextUtils.isEmpty(query)) {
            adapter.setData(displayedContacts);
        } else {
            Iterator<ContactEntity> iterator = displayedContacts.iterator();

            while (iterator.hasNext()) {
                ContactEntity entity = iterator.next();
                String name = entity.getName();
                if (name.toUpperCase().indexOf(query.toUpperCase()) != -1 || name.toUpperCase().startsWith(query.toUpperCase()))
                    filtered.add(entity);
            }

            // Kept in step with the adapter so that a tapped position maps to the right contact.
            displayedContacts = filtered;
            adapter.setData(filtered);
        }

    }

    @Override
    protected void initData() {
        // Reuses the cached AppState.contacts when it has entries; otherwise
        // ContactsLoadedListener finishes the setup after loading. Search and index listeners are
        // added only once the adapter exists, since filterContacts and onTouchingLetterChanged use it.
        if (AppState.contacts.size() > 0) {
            displayedContacts = AppState.contacts;
            allContacts = AppState.contacts;
            adapter = new ContactListAdapter(getActivity(), AppState.contacts);
            contactList.setAdapter(adapter);
            searchEdit.addTextChangedListener(this);
            indexBar.setOnTouchingLetterChangedListener(this);
            progressWheel.setVisibility(View.GONE);
        } else {
            loadTask = new ContactPhoneLoadTask(getActivity(), new ContactsLoadedListener(this));
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected void initViews(View view) {
        cancelButton = (Button) view.findViewById(R.id.btn_fragment_add_favorite__cancel);
        searchEdit = (SearchEditText) view.findViewById(R.id.edt_fragment_add_favorites__search);
        contactList = (StickyListHeadersListView) view.findViewById(R.id.ltv_fragment_add_favorites__name);
        indexBar = (SideBar) view.findViewById(R.id.sbr_fragment_add_favorites___index_name);
        progressWheel = (ProgressWheel) view.findViewById(R.id.dialog);
        contactList.setOnItemClickListener(this);
        cancelButton.setOnClickListener(new AddFavoriteCancelListener(this));
    }


    @Override
    public void onTouchingLetterChanged(String selectedLetter) {
        // Only the first character of the index letter is used as the section key. A result of -1
        // leaves the list where it is.
        int position = adapter.getPositionForSection("" + selectedLetter.charAt(0));
        if (position != -1) {
            contactList.setSelection(position);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Filtering runs after the edit is applied and uses the whole text of the search box.
        filterContacts(editable.toString());

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity must implement FavoriteSelectListener. Otherwise attaching fails
            // with a ClassCastException that names the activity.
            listener = (FavoriteSelectListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FavoriteSelectListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Both arguments are optional. Without a Bundle, both selection fields stay null.
            selectionKey = getArguments().getString("param1");
            selectionType = getArguments().getString("param2");
        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_favorite, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels a contact load that may still be running. loadTask is still null when the cached
        // list was used.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        listener = null;
        // The progress wheel is hidden on detach whether or not loading finished.
        progressWheel.setVisibility(View.GONE);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a contact with a non-empty number can become a favorite. When addFavorite returns
        // false, the contact is reported as already existing.
        if (displayedContacts.get(position).getNumber() != null && !displayedContacts.get(position).getNumber().equals("")) {
            if (CallPreferences.addFavorite(getActivity(), displayedContacts.get(position))) {
                ToastHelper.show(getActivity(), "successful!");
            } else {
                ToastHelper.show(getActivity(), "exist!");
            }
        } else {
            ToastHelper.show(getActivity(), "Can't add to favorite with this contact!");
        }
        // The host is notified with the tapped contact whatever happened above, including when the
        // contact was not added.
        listener.onFavoriteSelected(displayedContacts.get(position));
    }
}
