/*
 * Shows one event's details and keeps them current through an EventDetailService request. An Event
 * passed in the intent is shown at once and refreshed in the background, with progress in the
 * title bar; with only an event id, the empty view waits for the first result. isLoading decides
 * whether showContent and showLoadError act on the title bar or on the empty view. Results arrive
 * through the ServiceCallback methods and are posted to the UI thread. A running request is
 * cancelled in onStop and started again in onStart.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elririo.model.Event;
import com.elririo.model.Venue;
import com.elririo.services.BaseHttpService;
import com.elririo.services.EventDetailService;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.utils.DateFormatter;
import com.elririo.utils.InlineBrowserLinkifier;
import com.elririo.utils.StoreMessageHelper;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;

import java.text.DecimalFormat;

public class EventDetailsActivity extends BaseAlertActivity implements
        OnClickListener, ServiceCallback {

    /**
     * Id taken from the intent or the saved state; it is used for the request when no Event object
     * is held.
     */
    private String eventId;
    private EventDetailService eventRequest;
    private TitleBar titleBar;
    private boolean isLoading = false;
    /**
     * Set when onStop cancels a request, so that onStart knows to start a new one.
     */
    private boolean restartRequest = false;
    Event event;

    /**
     * Cancels any running request and starts a forced refresh, showing progress in the title bar;
     * nothing is requested when there is neither an event nor an id.
     */
    final void reloadEvent() {
        isLoading = true;
        titleBar.showProgress();

        if (eventRequest != null) {
            eventRequest.cancel();
            eventRequest = null;
        }
        if ((event != null) || TextHelper.isNotBlank(eventId)) {
            // A reload forces a refresh past the cache.
            startEventRequest(true);
        }
    }

    /** Starts a request for the event, or else its id, falling back to the cache. */
    private void startEventRequest(boolean forceRefresh) {
        // Cache fallback is always enabled, so only forceRefresh differs between callers: it is
        // true from reloadEvent and false from onCreate and onStart.
        eventRequest = ServiceFactory.getInstance().createEventDetailService();
        ((BaseHttpService) eventRequest).setCallback(this);
        eventRequest.setForceRefresh(forceRefresh);
        eventRequest.setFallbackToCache(true);
        if (event != null) {
            // A held Event takes precedence over the id.
            eventRequest.setEvent(event);
        } else {
            eventRequest.setEventId(eventId);
        }
        eventRequest.start();
    }

    private void addVipBadge() {
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(Drawable2.vip_details);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout header = (LinearLayout) findViewById(ViewIds.event_detail_header);
        // Index 0 puts the badge before the header's other children.
        header.addView(imageView, 0);
    }

    /**
     * Fills the detail views from event, which must not be null; the short description row and its
     * divider are always hidden.
     */
    final void populateViews() {

        if (event.isSuperEvent()) {
            addVipBadge();
        }
        LoaderImageView iv = (LoaderImageView)findViewById(ViewIds.portrait);
        iv.loadImage(event.getPictureUrl(), 0);

        TextView title = (TextView) this.findViewById(ViewIds.title);
        title.setText(event.getName());

        TextView name = (TextView) this.findViewById(ViewIds.name);
        name.setText(" " + event.getHost());

        TextView guest = (TextView) this.findViewById(ViewIds.guest);
        // The guest count uses the default locale's number format, so 1234 shows as "1,234" in an
        // English locale.
        guest.setText(TextHelper.formatMessage(
                getString(StringResources.howmany_guests),
                DecimalFormat.getInstance().format(event.getGuestCount())));

        TextView short_desc = (TextView)findViewById(ViewIds.short_desc);
        short_desc.setVisibility(View.GONE);
        findViewById(ViewIds.short_desc_div).setVisibility(View.GONE);

        populateEventInfo();

        // Description (optional)
        if (TextHelper.isBlank(event.getDescription())) {
            findViewById(ViewIds.detail).setVisibility(View.GONE);
        } else {
            TextView description = (TextView) this.findViewById(ViewIds.description);

            description.setText(event.getDescription());

            // The touch listener and link handling are set up only when there is a description to
            // show.
            description.setOnTouchListener(new EventDetailsTextColorTouchListener(this));
            InlineBrowserLinkifier.linkify(description, this);
        }
    }

    /**
     * Fills in the start and end dates, empty when missing, and the location. The location row
     * opens the map only when the venue has both coordinates and some text was found. It tries the
     * venue address first, then the event's free-text location, and else a no-information string,
     * which also disables the row. Without a venue the row is always disabled.
     */
    private void populateEventInfo() {
        String startDate = (event.getStartTime() != null) ?
                DateFormatter.formatDateTime(event.getStartTime(), event.isDateOnly()) : "";
        String endDate = (event.getEndTime() != null) ?
                DateFormatter.formatDateTime(event.getEndTime(), event.isDateOnly()) : "";

        View eventInfoSection = findViewById(ViewIds.eventInfo);

        // Location
        View locationSection = eventInfoSection.findViewById(ViewIds.locationSection);
        locationSection.setOnClickListener(this);
        ((TextView)eventInfoSection.findViewById(ViewIds.startDate)).setText(startDate);
        ((TextView)eventInfoSection.findViewById(ViewIds.endDate)).setText(endDate);

        TextView locationTextView = (TextView) findViewById(ViewIds.location);
        Venue venue = event.getVenue();
        if (venue != null) {
            boolean locationEnabled = true;
            if (Double.isNaN(venue.getLatitude())
                    || Double.isNaN(venue.getLongitude())) {
                locationEnabled = false;
            }
            String venueAddress = StoreMessageHelper.formatVenueAddress(venue);
            if (TextHelper.isNotBlank(venueAddress)) {
                locationTextView.setText(venueAddress);
            } else if (TextHelper.isNotBlank(event.getLocation())) {
                locationTextView.setText(event.getLocation());
            } else {
                locationTextView.setText(StringResources.no_location_information);
                locationEnabled = false;
            }
            // The action icon is hidden whenever the row is disabled.
            locationSection.setEnabled(locationEnabled);
            locationSection.findViewById(ViewIds.location_action_icon)
                    .setVisibility(!locationEnabled ? View.GONE : View.VISIBLE);

        } else {
            locationSection.setEnabled(false);
            locationSection.findViewById(ViewIds.location_action_icon).setVisibility(View.GONE);
            if (TextHelper.isNotBlank(event.getLocation())) {
                locationTextView.setText(event.getLocation());
            } else {
                locationTextView.setText(StringResources.no_location_information);
            }
        }
    }

    /**
     * Runs after setContentView in onCreate. The title is the event name when one is known, and
     * the refresh button goes to EventDetailsActionClickListener.
     */
    private void setupTitleBar() {
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);
        View name = this.findViewById(ViewIds.unify_title_bar);

        titleBar = new TitleBar(name);
        if (event != null) {
            titleBar.setTitle(event.getName());
        }
        titleBar.setHomeClickListener(new EventDetailsCloseListener(this));
        titleBar.addOrUpdateButton(this, getString(StringResources.refresh),
                Drawable2.refresh, new EventDetailsActionClickListener(this), 3, false);
    }

    /**
     * During a refresh the details are already on screen, so only the progress indicator stops; on
     * a first load the details replace the empty view.
     */
    final void showContent() {
        if (isLoading) {
            titleBar.hideProgress();
            isLoading = false;
        } else {
            findViewById(ViewIds.event_detail).setVisibility(View.VISIBLE);
            findViewById(ViewIds.empty_view).setVisibility(View.GONE);
        }
    }

    /**
     * A failed refresh keeps the shown details and reports the failure by toast; a failed first
     * load hides the spinner and puts the message in the empty view.
     */
    final void showLoadError() {
        if (isLoading) {
            titleBar.hideProgress();
            isLoading = false;
            Toast.makeText(this, getString(StringResources.load_event_detail_failed), Toast.LENGTH_SHORT).show();
        } else {
            findViewById(ViewIds.empty_spinner).setVisibility(View.GONE);
            TextView emptyText = (TextView) findViewById(ViewIds.empty_text);
            emptyText.setText(StringResources.load_event_detail_failed);
        }
    }

    @Override
    public void onFailure(ServiceRequest request, Exception arg1) {
        // Only the detail request is handled here; the field is cleared before the UI update is
        // posted.
        if (request instanceof EventDetailService) {

            eventRequest = null;
            runOnUiThread(new EventDetailsRefreshRunnable(this));
        }
    }

    @Override
    public void onSuccess(ServiceRequest request, Object result) {

        if (request instanceof EventDetailService) {
            eventRequest = null;
            runOnUiThread(new EventLoadedRunnable(this, result));
        }
    }

    @Override
    public void onClick(View clicked) {
        // The map screen opens only when both coordinates are present, the same NaN check that
        // EventDetailMapActivity.openMapsApp makes.
        if (clicked.getId() == ViewIds.locationSection) {
            Venue v = event.getVenue();
            if ((v == null) || Double.isNaN(v.getLatitude()) || Double.isNaN(v.getLongitude())) {
                Toast.makeText(getApplicationContext(),
                        StringResources.no_venue_info, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, EventDetailMapActivity.class);
                intent.putExtra("event", event);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        this.setContentView(Layout2.event);

        if (event == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The Event extra is read as a Serializable, and the id is read separately, so
                // both can be present together.
                event = (Event) extras.getSerializable("event");
                eventId = extras.getString("eventID");
            }
        }
        // Falls back to the id saved in the instance state when the intent gave none.
        if (eventId == null) {
            eventId = savedState == null ? null : savedState.getString("eventID");
        }
        if (event != null) {
            findViewById(ViewIds.event_detail).setVisibility(View.VISIBLE);
            findViewById(ViewIds.empty_view).setVisibility(View.GONE);
            populateViews();
        }
        setupTitleBar();

        if ((event != null) || TextHelper.isNotBlank(eventId)) {
            // With an event already on screen, this load counts as a refresh, so its result takes
            // the isLoading paths; with only an id, the empty view stays until the result arrives.
            if (event != null) {
                isLoading = true;
                titleBar.showProgress();
            }
            startEventRequest(false);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The restarted request allows the cache even if the cancelled one was a forced reload.
        if (restartRequest) {
            restartRequest = false;
            startEventRequest(false);
        }
    }

    @Override
    protected void onStop() {
        // Cancelled on stop so that callbacks do not reach a hidden activity; it is restarted
        // in onStart.
        if (eventRequest != null) {
            eventRequest.cancel();
            eventRequest = null;
            restartRequest = true;
        }
        super.onStop();
    }

}
