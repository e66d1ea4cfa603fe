/*
 * Binds a list of RecentEntity rows to a SwipeListView. getView inflates or recycles a row, then
 * sets its label, name, call count, colour, direction icon and elapsed time from the entity and
 * its first call. It also attaches three listeners: one that sets the list's swipe offset after
 * layout, one on the info icon that leads to onCallClick, and one on the delete button.
 * setEntities and setFilteredEntities replace the backing list reference and refresh the list.
 */
package com.dallalio.contactios9.adapters;

import android.content.Context;
import android.graphics.Color;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.dallalio.contactios9.R;
import com.dallalio.contactios9.entities.RecentEntity;
import com.dallalio.contactios9.utils.DurationFormatter;
import com.dallalio.contactios9.views.listviews.SwipeListView;

import java.util.List;

public class RecentsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<RecentEntity> entities;
	/**
	 * context, itemListener and listView are package-private so that the row listener classes in
	 * this package can read them.
	 */
	Context context;
	RecentItemListener itemListener = null;
	SwipeListView listView;
	private boolean isFiltered = false;

	/**
	 * An out-of-range position yields a new empty RecentEntity instead of throwing, e.g. size 3
	 * and pos 5. A negative pos still reaches List.get and throws.
	 */
	public RecentEntity getEntity(int pos) {
		return entities.size() > pos ? entities.get(pos) : new RecentEntity();
	}

	public void setFilteredEntities(List<RecentEntity> entities) {
		isFiltered = true;
		this.entities = entities;
		notifyDataSetChanged();
	}

	public void setEntities(List<RecentEntity> entities) {
		isFiltered = false;
		this.entities = entities;
		notifyDataSetChanged();
	}

	public RecentsAdapter(Context context, List<RecentEntity> entities,
			SwipeListView listview, RecentItemListener itemListener) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.entities = entities;
		this.itemListener = itemListener;
		this.listView = listview;
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return getEntity(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RecentViewHolder holder;
		// Inflating with attachToRoot false lets the ListView attach the row itself. The holder is
		// kept as the tag, so recycled rows skip the id lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_ltv_recents, parent,
					false);
			holder = RecentViewHolder.bind((FrameLayout) convertView);
			convertView.setTag(holder);
		} else {
			holder = (RecentViewHolder) convertView.getTag();
		}
		RecentEntity entity = getEntity(position);

        holder.typeText.setText(entity.getLabel());

        // Three calls give the suffix "  (3)" after the name or number; a single call adds
        // nothing.
        String count = "";
        if (entity.getCalls().size() > 1)
            count = "  (" + entity.getCalls().size() + ")";

        // Text colour and icon depend on the type of the latest call
        if (entity.getCalls().size() > 0 && entity.getCalls().get(0).getType() == CallLog.Calls.MISSED_TYPE) {
            holder.nameText.setTextColor(Color.RED);
            holder.incomeIcon.setImageDrawable(null);
        } else if (entity.getCalls().size() > 0 && entity.getCalls().get(0).getType() == CallLog.Calls.OUTGOING_TYPE) {
            holder.incomeIcon.setImageResource(R.drawable.ic_in_call);
            holder.nameText.setTextColor(Color.BLACK);
        } else {
            holder.incomeIcon.setImageDrawable(null);
            holder.nameText.setTextColor(Color.BLACK);
        }

        // A null or empty name falls back to the number, so a nameless entry with two calls shows
        // the number followed by "  (2)".
        if(entity.getName() == null || entity.getName().equalsIgnoreCase(""))
        {
            holder.nameText.setText(entity.getNumber()+count);
        }
        else
            holder.nameText.setText(entity.getName()+count);

        long nowMillis = System.currentTimeMillis();

        // The time text is set only when there is at least one call. The timestamp must be a numeric
        // millisecond string, or parseLong throws NumberFormatException.
        if(entity.getCalls().size() > 0)
        {
            long thenMillis = Long.parseLong(entity.getCalls().get(0).getTimestamp());
            holder.timeText.setText(DurationFormatter.formatElapsed(nowMillis - thenMillis));
        }

        // On every bind, a listener is attached that recomputes the list's swipe offset from this
        // row after the next layout, then removes itself.
        holder.leftContainer.getViewTreeObserver().addOnGlobalLayoutListener(new RecentsLayoutListener(this , holder));

        // Both click listeners are rebuilt on each bind, so a recycled row reports the position it
        // now shows rather than the one it was first built for.
        holder.infoIcon.setOnClickListener(new RecentCallClickListener(this , position));

		holder.deleteButton.setOnClickListener(new RecentItemClickListener(this, position));

		return holder.root;
	}

}
