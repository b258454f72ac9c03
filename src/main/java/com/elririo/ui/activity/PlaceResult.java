/*
 * Holds one place search result parsed from JSON: its formatted address, its point and its
 * viewport corners, stored as GeoPoints in microdegrees.
 */
package com.elririo.ui.activity;

import com.google.android.maps.GeoPoint;

import org.json.JSONObject;

/**
 * Location result from a search.
 */
class PlaceResult {
  String address;
  // Location with lat/lng.
  GeoPoint location;
  // Viewport bounds of the result.
  GeoPoint northeast;
  GeoPoint southwest;

  private GeoPoint parseLatLng(JSONObject point) {
    double lat = point.optDouble("lat");
    double lng = point.optDouble("lng");
    // Degrees are scaled by 1E6 and truncated, so lat 37.4219 becomes 37421900. A missing
    // coordinate gives NaN from optDouble, which yields null.
    return !Double.isNaN(lat) && !Double.isNaN(lng) ? new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6)) : null;
  }

  boolean parseFrom(JSONObject jo) {
    address = jo.optString("formatted_address");
    JSONObject geo = jo.optJSONObject("geometry");
    location = parseLatLng(geo.optJSONObject("location"));
    JSONObject bounds = geo.optJSONObject("viewport");
    northeast = parseLatLng(bounds.optJSONObject("northeast"));
    southwest = parseLatLng(bounds.optJSONObject("southwest"));
    // Parsing fails only when the location is missing; null viewport corners are accepted.
    return location != null;
  }
}
