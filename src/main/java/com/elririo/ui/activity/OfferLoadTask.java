/*
 * Loads an offer's event in the background and binds its location to OfferDetailsActivity.
 * doInBackground marks the offer viewed and returns its event. onPostExecute then fills the
 * location text, enables the location section only when a position exists, and shows the venue
 * map.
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

class OfferLoadTask extends AsyncTask<Offer, Void, Event> {
    final OfferDetailsActivity activity;

    OfferLoadTask(OfferDetailsActivity offerDetailsActivity) {
        this.activity = offerDetailsActivity;
    }

    protected Event loadEvent(Offer... offers) {
        // Only the first offer passed to execute is used, so at least one must be given.
        Offer offer = offers[0];
        offer.markViewed();
        return offer.getEvent();
    }

    protected void bindEvent(Event event) {
        // Set to false only when there is no location text to show; it also gates the location
        // section below.
        boolean hasLoc = true;
        super.onPostExecute(event);
        Venue venue = event.getVenue();
        String location = StoreMessageHelper.formatVenueAddress(venue);
        // The formatted venue address comes first; the event's own location text is the fallback,
        // and with neither the map entry is hidden.
        if (TextHelper.isNotBlank(location)) {
            ((TextView) this.activity.findViewById(ViewIds.location)).setText(location);
        } else if (TextHelper.isNotBlank(event.getLocation())) {
            ((TextView) this.activity.findViewById(ViewIds.location)).setText(event.getLocation());
        } else {
            this.activity.findViewById(ViewIds.event_map).setVisibility(View.GONE);
            hasLoc = false;
        }
        // NaN in either coordinate means the venue has no position. Then, or when no location text
        // was shown, the section is disabled.
        if (Double.isNaN(venue.getLatitude()) || Double.isNaN(venue.getLongitude()) || !hasLoc) {
            this.activity.findViewById(ViewIds.locationSection).setEnabled(false);
        } else {
            this.activity.findViewById(ViewIds.locationSection).setEnabled(true);
        }
        // The previous controller is passed in and the returned one replaces it. A non-null result
        // sets mapLoaded, which nothing here sets back to false.
        this.activity.mapController = StoreMessageHelper.showVenueMap(event, this.activity, (ViewGroup) this.activity.findViewById(ViewIds.map_container), this.activity.mapController);
        if (this.activity.mapController != null) {
            this.activity.mapLoaded = true;
        }
    }

    @Override
    protected Event doInBackground(Offer... offers) {
        return loadEvent(offers);
    }

    @Override
    protected void onPostExecute(Event event) {
        bindEvent(event);
    }
}
