/*
 * Shows the phone's contacts in a sticky-header list with a search box, a letter side bar and a
 * header row for the user's own contact. initData shows any list already held in AppState.contacts
 * right away. It then always starts a ContactPhoneLoadTask on the thread pool, whose result goes
 * to a ContactListLoadListener built on this fragment. Typing filters the shown rows, a side-bar
 * letter scrolls to its section, and a row click passes the chosen contact to the host activity
 * with action code 2. initData reads views that initViews looks up, so initViews has to have run
 * first.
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
import android.widget.ImageButton;

import com.dallalio.contactios9.R;
import com.dallalio.contactios9.adapters.ContactListAdapter;
import com.dallalio.contactios9.async.ContactPhoneLoadTask;
import com.dallalio.contactios9.base.BaseFragment;
import com.dallalio.contactios9.data.AppState;
import com.dallalio.contactios9.entities.ContactEntity;
import com.dallalio.contactios9.utils.CallPreferences;
import com.dallalio.contactios9.views.others.ProgressWheel;
import com.dallalio.contactios9.views.others.SideBar;
import com.dallalio.contactios9.views.others.SideBarTouchListener;
import com.dallalio.contactios9.views.widgets.SearchEditText;
import com.dallalio.contactios9.views.widgets.TextviewNormalIP;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ContactsFragment extends BaseFragment implements TextWatcher, AdapterView.OnItemClickListener, SideBarTouchListener{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String paramOne;
    private String paramTwo;

    /**
     * Host activity, cast in onAttach and set to null in onDetach; row clicks report through it.
     */
    ContactSelectListener listener;

    SearchEditText searchEdit;
    StickyListHeadersListView contactList;
    SideBar indexBar;
    private ImageButton addButton;

    ContactListAdapter contactAdapter;
    /**
     * Rows currently in the adapter, either allContacts or a filtered copy; onItemClick indexes
     * into it, so it must match what the adapter shows.
     */
    List<ContactEntity> displayedContacts;
    /**
     * In initData this is the same list object as AppState.contacts, not a copy.
     */
    List<ContactEntity> allContacts;

    /**
     * Kept so onDetach can cancel a load that is still running.
     */
    private ContactPhoneLoadTask loadTask;

    ProgressWheel progressWheel;

    // FILTER CONTACTS

    private void filterContacts(String text) {

        List<ContactEntity> filtered = new ArrayList<>();
        // Each call starts again from the full list, so deleting characters widens the result
        // instead of narrowing the previous one.
        displayedContacts = allContacts;

        // Null or empty text shows every contact.
        if (TextUtils.isEmpty(text)) {
            contactAdapter.setData(displayedContacts);
        } else {
            for (ContactEntity contact : displayedContacts) {
                String name = contact.getName();
                // Case-insensitive substring test: "an" matches "Daniel" because "DANIEL" contains
                // "AN" at index 1.
                if (name.toUpperCase().indexOf(text.toUpperCase()) != -1 || name.toUpperCase().startsWith(text.toUpperCase())) {
                    filtered.add(contact);
                }
            }
            // displayedContacts must point to the filtered list so click positions map to the rows
            // actually shown.
            displayedContacts = filtered;
            contactAdapter.setData(filtered);
        }

    }


    // SET UP

    @Override
    protected void initData() {
        // With cached contacts, the list, search box and side bar are wired up at once and the
        // spinner is hidden; with an empty cache none of this happens here.
        if (AppState.contacts.size() > 0) {
            displayedContacts = AppState.contacts;
            allContacts = AppState.contacts;

            contactAdapter = new ContactListAdapter(getActivity(), AppState.contacts);
            contactList.setAdapter(contactAdapter);

            // Both listeners are attached only after contactAdapter exists, since both callbacks
            // use the adapter.
            searchEdit.addTextChangedListener(this);
            indexBar.setOnTouchingLetterChangedListener(this);

            progressWheel.setVisibility(View.GONE);

        }


        // The load runs every time initData runs, even right after a cached list was shown.
        // THREAD_POOL_EXECUTOR runs it in parallel with other AsyncTasks instead of queuing it on
        // the serial default executor.
        loadTask = new ContactPhoneLoadTask(getActivity(), new ContactListLoadListener(this));
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    @Override
    protected void initViews(View view) {

        searchEdit = (SearchEditText) view.findViewById(R.id.edt_fragment_contacts__search);
        contactList = (StickyListHeadersListView) view.findViewById(R.id.ltv_fragment_contacts__name);
        indexBar = (SideBar) view.findViewById(R.id.sbr_fragment_contacts___index_name);

        addButton = (ImageButton) view.findViewById(R.id.btn_fragment_contacts__add);
        addButton.setOnClickListener(new ContactListClickListener(this));


        progressWheel = (ProgressWheel) view.findViewById(R.id.dialog);


        // Inflated against the wrapped list so its layout params fit, but not attached;
        // addHeaderView below adds it as row 0.
        View listHeader = LayoutInflater.from(getActivity()).inflate(R.layout.item_header_ltv_contacts, contactList.getWrappedList(), false);
        CircleImageView imvAvatar = (CircleImageView) listHeader.findViewById(R.id.civ_item_header_contacts__avatar);
        TextviewNormalIP txvAvatar = (TextviewNormalIP) listHeader.findViewById(R.id.txv_item_ltv_favorite__title);
        TextviewNormalIP txvName = (TextviewNormalIP) listHeader.findViewById(R.id.txv_item_header_ltv_name);
        TextviewNormalIP txvPhone = (TextviewNormalIP) listHeader.findViewById(R.id.txv_item_header_ltv_typephone);


        // When this returns null, the header keeps whatever its layout defines.
        ContactEntity myself = CallPreferences.getMyContact(getActivity());

        if (myself != null) {
            txvName.setText(myself.getName());
            txvPhone.setText("My Phone Number: " + myself.getNumber());

            // A stored photo is loaded into the avatar off the main thread by ContactPhotoLoader.
            // Without one, the avatar shows the upper-cased first letter, so "anna" gives "A".
            if (myself.getPhotoPath() != null) {
                ContactPhotoLoader photoLoader = new ContactPhotoLoader(this, myself, imvAvatar);
                photoLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else {
                // The empty check guards substring(0, 1), which would throw on an empty name.
                if (myself.getName() != null && !myself.getName().equals("")) {
                    txvAvatar.setText(myself.getName().substring(0, 1).toUpperCase());
                }
            }
        }


        // The header takes position 0, which is why onItemClick subtracts one for contact rows.
        contactList.addHeaderView(listHeader);
        contactList.setOnItemClickListener(this);


    }

    /**
     * Only the first character of the side-bar string is looked up. A result of -1 means the
     * adapter has no row for that letter, and the list does not move.
     */
    @Override
    public void onTouchingLetterChanged(String letter) {
        int position = contactAdapter.getPositionForLetter(letter.charAt(0) + "");
        if (position != -1)
            contactList.setSelection(position);
    }


    /**
     * Filtering happens in onTextChanged; this method and beforeTextChanged are required by
     * TextWatcher and do nothing.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * The host activity must implement ContactSelectListener; otherwise attaching fails with a
     * ClassCastException naming the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (ContactSelectListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ContactSelectListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            paramOne = getArguments().getString(ARG_PARAM1);
            paramTwo = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_contacts, container, false);
    }

    /**
     * Cancels the running load with interruption allowed, drops the host reference and hides the
     * progress wheel before the base class detaches.
     */
    @Override
    public void onDetach() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        listener = null;
        progressWheel.setVisibility(View.GONE);
        super.onDetach();
    }

    /**
     * Suppose a filter shows only one contact, and it sits at index 7 of AppState.contacts. A
     * click at position 1 stores 8 and sends displayedContacts.get(0), while a click on the header
     * stores 0.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is stored before the header check, so it counts the header row, and it is
        // the row of the whole list, which its readers apply to AppState.contacts.
        AppState.selectedPosition = position > 0 ? AppState.contacts.indexOf(displayedContacts.get(position - 1)) + 1 : 0;

        // The own contact is read again and flagged as the user's profile before it is sent. A
        // null result sends nothing, though selectedPosition has already been set to 0.
        if (position > 0) {
            listener.onContactAction(displayedContacts.get(position - 1), 2);
        } else { // header row: the user's own contact
            ContactEntity myself = CallPreferences.getMyContact(getActivity());
            if (myself != null) {
                myself.setMyProfile(true);
                listener.onContactAction(myself, 2);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        filterContacts(s.toString());
    }


}
