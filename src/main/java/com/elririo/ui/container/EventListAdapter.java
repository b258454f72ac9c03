/*
 * List adapter that flattens event groups into one list, with each group followed by its events.
 * Groups render as uppercase section bars and events as detailed rows. setItems builds the flat
 * list; getView, getItemViewType and isEnabled each choose by testing whether an entry is an
 * EventGroup. Event rows reuse their views through an EventViewHolder kept in the view tag.
 */
package com.elririo.ui.container;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elririo.model.Event;
import com.elririo.model.EventGroup;
import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;
import com.elririo.ui.StringResources;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.utils.DateFormatter;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.SettingsManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class EventListAdapter extends BaseListAdapter {

	/**
	 * Mixed entries in display order. Groups A with two events and B with one give A, a1, a2, B,
	 * b1: five positions.
	 */
	private List<Object> items;
	private List<EventGroup> events;
	private Context context;
	
	public EventListAdapter(Context context) {
		super(context);
		this.context = context;
		items = new ArrayList<Object>();
	}
	
	@Override
	protected View getHeaderView(Object item, View v, ViewGroup parent) 	{
		View res = v;
		if (res == null){
			res = inflater.inflate(Layout2.section_bar, parent, false);
		}
		EventGroup eventGroup = (EventGroup)item;
		TextView tv = (TextView) res.findViewById(ViewIds.section_header_text);	
		// Upper-cased using the app's configured locale rather than the device default.
		tv.setText(eventGroup.getName().toUpperCase(SettingsManager.getInstance().getLocale()));	
		return res;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setItems(Object item) {
		// Cleared first, so passing null leaves the adapter empty.
		items.clear();
		this.events = (List<EventGroup>)item;
		if (events != null){
			for (EventGroup eventGroup : events) {
				items.add(eventGroup);
				items.addAll(eventGroup.getEvents());
			}
		}
	}
	
	@Override
	protected View getItemView(Object item, View v, ViewGroup parent) 	{
		View res = v;
		EventViewHolder holder = null;
		Event event = (Event)item;
		if (res == null){

			res = inflater.inflate(Layout2.event_list_item, parent, false);
			holder = new EventViewHolder();
			holder.portrait = (LoaderImageView) res.findViewById(ViewIds.portrait);
			holder.name = (TextView) res.findViewById(ViewIds.name);
			holder.superEventIcon = (ImageView) res.findViewById(ViewIds.super_event);
			holder.time = (TextView) res.findViewById(ViewIds.time);
			holder.title = (TextView) res.findViewById(ViewIds.title);
			holder.location = (TextView) res.findViewById(ViewIds.location);
			holder.guest = (TextView) res.findViewById(ViewIds.guest);
			res.setTag(holder);
		} else {
			// Reuse is safe because the two view types keep header views from being handed to
			// event rows.
			holder = (EventViewHolder)res.getTag();
		}
		holder.event = event;
		holder.portrait.loadImage(event.getPictureUrl(), 0);
		holder.name.setText(event.getHost());
		holder.superEventIcon.setVisibility(event.isSuperEvent() ? View.VISIBLE : View.GONE);
		holder.title.setText(event.getName());
		holder.location.setText(event.getLocation());

		String guestFormat = context.getResources().getString(StringResources.howmany_guests);
		// The guest count is formatted for the default locale before being inserted, so 1200 may
		// show as 1,200.
		holder.guest.setText(TextHelper.formatMessage(guestFormat, DecimalFormat.getInstance().format(event.getGuestCount())));

		// Date-only events set empty text, so a recycled row never keeps an earlier event's time.
		if (!event.isDateOnly()) {
			holder.time.setText(DateFormatter.formatTime(3, event.getStartTime()));
		}else{
			holder.time.setText("");				
		}
		
		return res;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		// A position at or past the end gives null instead of throwing; a negative one still
		// throws.
		return (items == null || position >= getCount()) ? null : items.get(position);
	}

	public int getItemViewType(int position) {
		return (items.get(position) instanceof EventGroup) ? 0 : 1;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = items.get(position);
		return (item instanceof EventGroup) ? getHeaderView(item, convertView, parent) : getItemView(item, convertView, parent);
	}

	public int getViewTypeCount() {
		return 2;
	}
	
    @Override
    public boolean isEnabled(int position) {
       // Only event rows are clickable; section headers are disabled.
       return (getItemViewType(position) == 1) ? true : false;
    }
    
}
