package com.dallalio.contactios9.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallalio.contactios9.R;
import com.dallalio.contactios9.entities.ContactEntity;
import com.dallalio.contactios9.utils.AlphabetUtils;
import com.dallalio.contactios9.utils.Transliterator;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Contact names under a sticky header per initial: the base Latin letter, or "#" for any other
 * initial. The list is expected in that order already (Latin initials first).
 */
public class ContactListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private final LayoutInflater inflater;
    private List<ContactEntity> contacts;

    public ContactListAdapter(Context context, List<ContactEntity> contacts) {
        this.inflater = LayoutInflater.from(context);
        this.contacts = contacts;
    }

    public void setData(List<ContactEntity> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    private String letterAt(int position) {
        String name = contacts.get(position).getName();
        if (name == null || name.isEmpty()) {
            return "#";
        }
        String letter = Transliterator.toBaseLetterString(name.charAt(0)).toUpperCase();
        return AlphabetUtils.isLatinLetter(letter) ? letter : "#";
    }

    /**
     * Adapter position of the first contact under this letter, -1 if none (for a list without
     * header views).
     */
    public int getPositionForSection(String letter) {
        for (int i = 0; i < contacts.size(); i++) {
            if (letterAt(i).equalsIgnoreCase(letter)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * List position of the first contact under this letter, -1 if none: it counts the one header
     * view (the owner's row) that ContactsFragment puts above the contacts.
     */
    public int getPositionForLetter(String letter) {
        int position = getPositionForSection(letter);
        return position < 0 ? -1 : position + 1;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ltv_contacts, parent, false);
        }
        ((TextView) convertView).setText(contacts.get(position).getName());
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_header_letter, parent, false);
        }
        ((TextView) convertView).setText(letterAt(position));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        return letterAt(position).charAt(0);
    }
}
