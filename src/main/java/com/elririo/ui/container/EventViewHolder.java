/*
 * Holds an event row's child views, found once when the row is inflated, plus the event last
 * bound, so recycled rows skip repeated lookups.
 */
package com.elririo.ui.container;

import android.widget.ImageView;
import android.widget.TextView;

import com.elririo.model.Event;
import com.elririo.ui.view.LoaderImageView;

public class EventViewHolder {
	
	public LoaderImageView portrait;
	public TextView name;
	public TextView title;
	public ImageView superEventIcon;
	public TextView time;
	public TextView guest;
	public TextView location;
	public Event event;

}
