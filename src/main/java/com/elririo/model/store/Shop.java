/*
 * Serializable AddressHolder for a shop. It holds the shop's id and chain id, its names, street,
 * postal code and full address, its position both as latitude and longitude and as a GeoPoint, two
 * phone getters and its opening-hours entries.
 */
package com.elririo.model.store;

import com.google.android.maps.GeoPoint;

import java.io.Serializable;
import java.util.List;

public interface Shop extends AddressHolder, Serializable {
    public long getId();

    public long getChainId();

    public String getName();

    public String getShopName();

    public String getStreet();

    public double getLatitude();

    public double getLongitude();

    public String getFullAddress();

    public GeoPoint getLocation();

    public List<ShopHoursProperty> getHours();

    public String getPhoneNumber();

    public String getTelephone();

    public String getPostalCode();
}
