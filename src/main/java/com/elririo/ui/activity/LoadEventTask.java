/*
 * Loads an offer's event in the background and then fills the voucher screen's location views and
 * map.
 */
package com.elririo.ui.activity;

import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elririo.model.Event;
import com.elririo.model.Venue;
import com.elririo.model.store.Offer;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.StoreMessageHelper;
import com.elririo.utils.TextHelper;

class LoadEventTask extends AsyncTask<Offer, Void, Event> {

	final VoucherDetailsActivity activity;

	LoadEventTask(VoucherDetailsActivity activity){
		this.activity = activity;
	}

	@Override
	protected Event doInBackground(Offer... params) {
		Offer offer = params[0];
		offer.markViewed();
		return offer.getEvent();
	}

	@Override
	protected void onPostExecute(Event event) {
		super.onPostExecute(event);

		// The event is stored on the activity even when it has no venue. In that case nothing else
		// on screen changes.
		activity.event = event;
		Venue venue = event.getVenue();
		if(venue != null){
			TextView eventLocationView = (TextView)activity.frontView.findViewById(ViewIds.event_location);
			TextView eventLocationView2 = (TextView)activity.backView.findViewById(ViewIds.location_detail);
			boolean locationExists = false;
			// The location text is picked in order: the formatted venue address first, then the
			// event's own location, then a "no location" string. For example, a blank address with
			// location "Hall B" shows "Hall B" and still counts as a real location.
			String locationText = StoreMessageHelper.formatVenueAddress(venue);
			String l2 = activity.event.getLocation(); 
			if(TextHelper.isNotBlank(locationText)){
				locationExists = true;
			}
			else if(TextHelper.isNotBlank(l2)){
				locationText = l2;
				locationExists = true;
			}
			else{
				locationText = TextHelper.getAppString(StringResources.no_location_information);
			}

			eventLocationView.setText(locationText);
			eventLocationView2.setText(locationText);

			// The location placeholder is enabled only when both coordinates are real numbers and
			// real location text was found. A NaN coordinate or the fallback string disables it.
			if(!Double.isNaN(venue.getLatitude()) && !Double.isNaN(venue.getLongitude()) && locationExists){
				activity.backView.findViewById(ViewIds.location_placeholder).setEnabled(true);
			}
			else{
				activity.backView.findViewById(ViewIds.location_placeholder).setEnabled(false);
			}

			// The current mapView is passed in, so the helper can reuse it. mapShown is only ever
			// set to true here, never cleared.
			activity.mapView = StoreMessageHelper.showVenueMap(event, activity, (ViewGroup)activity.findViewById(ViewIds.map_container), activity.mapView);
			if(activity.mapView != null){
				activity.mapShown = true;
			}
		}
	}
}
