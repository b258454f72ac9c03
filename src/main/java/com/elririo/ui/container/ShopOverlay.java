/*
 * Map overlay whose markers carry Shop values. centerOn records the latest user location.
 * updateBalloon fills the balloon with the shop name and a distance text computed from that
 * location, and uses the shop's address when no location is known. Opening a balloon starts
 * ShopDetailsActivity for the tapped shop.
 */
package com.elririo.ui.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;

import com.elririo.model.store.Shop;
import com.elririo.ui.StringResources;
import com.elririo.ui.activity.ShopDetailsActivity;
import com.elririo.ui.view.BalloonOverlayView;
import com.elririo.ui.view.MapMarkerOverlay;
import com.elririo.ui.view.MyLocationListener;
import com.elririo.utils.AccuracyMath;
import com.elririo.utils.TextHelper;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

/**
 * Map overlay of shops; each balloon shows the shop name and its distance from the last user
 * location.
 */
public class ShopOverlay extends MapMarkerOverlay<TaggedOverlayItem<Shop>> implements
		MyLocationListener {

	/**
	 * Set only by centerOn; it stays null until the first location arrives.
	 */
	private GeoPoint userLocation;

	public ShopOverlay(Drawable marker, MapView mapView) {
		super(boundCenterBottom(marker), mapView);
	}

	private String distanceText(Shop shop) {
		String distanceString = null;
		// getLatitudeE6 returns an int, so the NaN checks never succeed; only a null location
		// shows the full address instead.
		if (userLocation == null || Double.isNaN(userLocation.getLatitudeE6())
				|| Double.isNaN(userLocation.getLongitudeE6())) {
			distanceString = shop.getFullAddress();
		} else {
			// distanceBetween writes the distance in meters into element 0, and the array is long
			// enough for the bearings it also fills in.
			float distance[] = new float[3];
			// GeoPoint stores microdegrees, so multiplying by 1E-6 gives the degrees that
			// distanceBetween expects.
			Location.distanceBetween(
					userLocation.getLatitudeE6() * 1E-6,
					userLocation.getLongitudeE6() * 1E-6,
					shop.getLatitude(), shop.getLongitude(),
					distance);
			double miles = AccuracyMath.metersToMiles(distance[0]);
			// The branch depends on size: 150 miles uses formatMiles with the plural message, 12.5
			// miles uses the plural message with the raw value, 0.4 miles uses the singular
			// message, and 0.05 miles switches to feet computed from the raw meters.
			if (miles >= 100) {
				distanceString = TextHelper.formatMessage(mapView.getResources()
						.getString(StringResources.x_miles_away), AccuracyMath
						.formatMiles(miles));
			} else if (miles >= 2) {
				distanceString = TextHelper.formatMessage(mapView.getResources()
						.getString(StringResources.x_miles_away), miles);
			} else if (miles >= 0.1) {
				distanceString = TextHelper.formatMessage(mapView.getResources()
						.getString(StringResources.x_mile_away), miles);
			} else {
				distanceString = TextHelper.formatMessage(mapView.getResources()
						.getString(StringResources.x_feet_away), AccuracyMath
						.metersToFeet(distance[0]));
			}
		}
		return distanceString;
	}

	@Override
	protected void onBalloonOpened(int i) {
		TaggedOverlayItem<Shop> item = getItem(i);
		Shop shop = item.getValue();
        Context context =  getMapView().getContext();
        if (context instanceof Activity) {
        	// Request code 2 identifies this result when ShopDetailsActivity returns to the
        	// activity.
        	Intent shopDetails = new Intent(context, ShopDetailsActivity.class);
        	shopDetails.putExtra("shop", shop);
        	((Activity)getMapView().getContext()).startActivityForResult(shopDetails, 2);
        }
	}

	@Override
	public void centerOn(GeoPoint location) {
		userLocation = location;
	}

	@Override
	protected void updateBalloon(int index) {
		TaggedOverlayItem<Shop> item = getItem(index);
		Shop shop = item.getValue();

		BalloonOverlayView balloon = getBalloon();
		balloon.setTitle(shop.getShopName());
		balloon.setSnippet(distanceText(shop));
		balloon.setImage(null);
	}
}
