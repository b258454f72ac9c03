/*
 * Loads an offer's event off the UI thread and marks the offer as viewed on the way. It then fills
 * in the location section and venue map of the ticket details screen. doInBackground delegates to
 * loadEvent and onPostExecute to showEvent, which writes the result into the activity's mapView
 * and mapReady fields.
 */
package com.elririo.ui.activity;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elririo.model.Event;
import com.elririo.model.Venue;
import com.elririo.model.store.Offer;
import com.elririo.ui.ViewIds;
import com.elririo.utils.StoreMessageHelper;
import com.elririo.utils.TextHelper;

class EventLoadTask extends AsyncTask<Offer, Void, Event> {

    EventLoadTask(TicketGiftDetailsActivity ticketGiftDetailsActivity) {
        activity = ticketGiftDetailsActivity;
    }

    protected Event loadEvent(Offer... event) {
        // Only the first offer is used, so the task must be executed with at least one argument.
        Offer offer = event[0];
        // markViewed runs on the background thread, before the event is fetched.
        offer.markViewed();
        return offer.getEvent();
    }

    protected void showEvent(Event event) {
        super.onPostExecute(event);
        Venue venue = event.getVenue();
        // Missing coordinates are NaN. In that case the location section is disabled, and the map
        // row is also hidden when there is no location text.
        if (Double.isNaN(venue.getLatitude()) || Double.isNaN(venue.getLongitude())) {
            activity.findViewById(ViewIds.locationSection).setEnabled(false);
            if (TextHelper.isBlank(event.getLocation())) {
                activity.findViewById(ViewIds.event_map).setVisibility(View.GONE);
            }
        } else {
            activity.findViewById(ViewIds.locationSection).setEnabled(true);
            // When coordinates exist but there is no location text, the formatted venue address
            // fills the location label instead.
            if (TextHelper.isBlank(event.getLocation())) {
                ((TextView) activity.findViewById(ViewIds.location)).setText(StoreMessageHelper.formatVenueAddress(venue));
            }
        }
        // The current mapView is passed in and replaced by whatever showVenueMap returns. Only a
        // non-null result sets mapReady; a null result leaves mapReady as it was.
        activity.mapView = StoreMessageHelper.showVenueMap(event, activity, (ViewGroup) activity.findViewById(ViewIds.map_container), activity.mapView);
        if (activity.mapView != null) {
            activity.mapReady = true;
        }
    }

    @Override
    protected Event doInBackground(Offer... event) {
        return loadEvent(event);
    }

    @Override
    protected void onPostExecute(Event event) {
        showEvent(event);
    }

    final TicketGiftDetailsActivity activity;
}
