/*
 * Binds each favorite into an item_ltv_favorites row of the SwipeListView and forwards the row's
 * two buttons to the ContactItemListener: the delete button passes the bound position and the info
 * icon passes the bound contact. Each newly inflated row also reports its measured widths to the
 * list, so the list's offsetLeft tracks the latest layout.
 */
package com.dallalio.contactios9.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallalio.contactios9.R;
import com.dallalio.contactios9.entities.ContactEntity;
import com.dallalio.contactios9.views.listviews.SwipeListView;

import java.util.List;

/**
 * Supplies the favorites rows to the favorites SwipeListView. The list is kept by reference, so
 * removals made by the caller show after notifyDataSetChanged.
 */
public class ContactsAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<ContactEntity> contacts;
    /**
     * Receives the open offset computed from each inflated row's measured widths.
     */
    private final SwipeListView listView;
    /**
     * May be null; both click handlers check it before calling.
     */
    private final ContactItemListener itemListener;

    public ContactsAdapter(Context context, List<ContactEntity> contacts, SwipeListView listView, ContactItemListener itemListener) {
        this.inflater = LayoutInflater.from(context);
        this.contacts = contacts;
        this.listView = listView;
        this.itemListener = itemListener;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift whenever a contact before it is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The layout listener is attached once per inflated row, not on each bind, because
        // recycled rows already carry one.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ltv_favorites, parent, false);
            final View front = convertView.findViewById(R.id.rll_item_ltv_favorites__front);
            final View deleteButton = convertView.findViewById(R.id.btn_item_ltv_favorites__delete);
            // An open row keeps all of its front but the delete button's width in sight.
            front.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener is never removed, so it runs on every global layout of the
                    // row's tree. For example, a front of 1080 px and a delete button of 200 px
                    // give 880.
                    listView.setOffsetLeft(front.getMeasuredWidth() - deleteButton.getMeasuredWidth());
                }
            });
        }
        final ContactEntity contact = contacts.get(position);
        TextView nameText = (TextView) convertView.findViewById(R.id.txv_item_ltv_favorites__name);
        TextView typeText = (TextView) convertView.findViewById(R.id.txv_item_ltv_favorites__typephone);
        // A null or empty name falls back to the number, so an unnamed favorite still shows
        // something.
        boolean noName = contact.getName() == null || contact.getName().equals("");
        nameText.setText(noName ? contact.getNumber() : contact.getName());
        typeText.setText(contact.getLabel());

        // The listeners are rebuilt on each bind, so they carry the position this row now shows.
        convertView.findViewById(R.id.btn_item_ltv_favorites__delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    // The position is the adapter position at bind time, so it indexes the same
                    // contacts list the caller removes from.
                    itemListener.onDeleteContact(v, position);
                }
            }
        });
        convertView.findViewById(R.id.imv_item_ltv_favorites__info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    // The contact is captured at bind time rather than looked up again on click.
                    itemListener.onContactSelected(contact);
                }
            }
        });
        return convertView;
    }
}
