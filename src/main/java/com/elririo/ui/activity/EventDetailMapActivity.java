/*
 * Shows one event's venue on a full-screen map under a custom title bar. The event comes from the
 * intent extra "event" in onCreate, its marker is added on every onStart, and onPause calls
 * restoreMyLocation on the map. openMapsApp hands directions to the venue to an external maps app.
 * It closes this screen instead when the venue has no coordinates or no app can open the link.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.elririo.model.Event;
import com.elririo.model.Venue;
import com.elririo.ui.AnimationResources;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.EventMarkerOverlay;
import com.elririo.ui.view.EventMapView;
import com.elririo.utils.TitleBar;

import java.util.List;

public class EventDetailMapActivity extends BaseAlertMapActivity {

    private EventMapView mapView;
    private TitleBar titleBar;
    protected Event event;

    /**
     * The map_pin_selector drawable supplies the pin image, and selecting the marker goes to
     * EventDetailMapRefreshListener.
     */
    private void addVenueMarker() {
        Drawable marker = this.getResources().getDrawable(Drawable2.map_pin_selector);
        EventMarkerOverlay eventOverlay = new EventMarkerOverlay(marker, mapView);
        eventOverlay.setEventSelectListener(new EventDetailMapRefreshListener(this));
        mapView.showEvent(event, eventOverlay);
    }

    protected boolean isRouteDisplayed() {
        return false;
    }

    protected void openMapsApp() {
        Venue venue = null;
        if (event != null) {
            venue = event.getVenue();
        }
        // NaN in either coordinate counts as having no location.
        if ((venue == null) || Double.isNaN(venue.getLatitude()) || Double.isNaN(venue.getLongitude())) {
            this.exitScreen();
            return;
        }
        // The empty saddr leaves the start point open; for a venue at 40.7, -74.0 the link ends in
        // daddr=40.7,-74.0.
        String url = String.format("http://maps.google.com/maps?saddr=&daddr=%1$s,%2$s", venue.getLatitude(),
                venue.getLongitude());
        Intent gmapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        PackageManager packageManager = getPackageManager();
        // Checking for a handler first avoids the ActivityNotFoundException that startActivity
        // throws when no app matches.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(gmapIntent, 0);

        if ((activities != null) && (activities.size() > 0)) {
            startActivity(gmapIntent);
        } else {
            this.exitScreen();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        Bundle extras = getIntent().getExtras();
        // EventDetailsActivity puts the event under this same "event" key when it opens this
        // screen.
        this.event = (Event) extras.get("event");
        mapView = new EventMapView(this);
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        mapView.setLayoutParams(params);
        this.setContentView(mapView);
        mapView.setStreetView(true);

        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);

        View name = findViewById(ViewIds.unify_title_bar);

        titleBar = new TitleBar(name);
        titleBar.setTitle(getString(StringResources.event_location));
        titleBar.setHomeClickListener(new EventDetailMapCloseListener(this));

    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.restoreMyLocation();
    }

    @Override
    protected void onStart() {
        super.onStart();
        addVenueMarker();
    }

    /**
     * Finishes with a slide transition; openMapsApp calls this when the maps app cannot be opened.
     */
    protected void exitScreen() {
        finish();
        overridePendingTransition(AnimationResources.activity_slide_in_right, AnimationResources.activity_slide_out_left);
    }
}
