/*
 * Holds a shop's address, contact, coordinates and hours, filled from JSON by parseDetails, which
 * also builds the hours list from ShopHoursPropertyImpl entries. getFullAddress joins street, city
 * and zip, and getLocation turns the coordinates into a map GeoPoint. Several getters are aliases,
 * such as getPhoneNum, getPhoneNumber and getTelephone.
 */
package com.elririo.model;

import com.elririo.model.store.Shop;
import com.elririo.model.store.ShopHoursProperty;
import com.elririo.utils.TextHelper;
import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopImpl implements Shop {
	
	private static final long serialVersionUID = 2810416559488333816L;
	
	private String id;
	private long shopId;
	private long storeId;
	private String street; //address
	private String city;
	private String state;
	private String phoneNum;
	private String country;
	private String zipCode;
	private String operationTime;
	private String email;
	private double latitude;
	private double longitude;
	private List<ShopHoursProperty> shopHours;
	private String shopName;
	
	/**
	 * Package-private, so instances are created inside this package and filled through
	 * parseDetails.
	 */
	ShopImpl() {
  }

	void parseDetails(JSONObject json) {
		this.id = json.optString("id");
		this.shopId = json.optLong("shop_id");
		this.storeId = json.optLong("store_id");
		this.street = json.optString("address");
		this.city = json.optString("city");
		this.country = json.optString("country");
		// optDouble without a default gives NaN for a missing or non-numeric value, and
		// getLocation checks for that.
		this.latitude = json.optDouble("latitude");
		this.longitude = json.optDouble("longitude");
		this.shopName = json.optString("name");
		this.state = json.optString("state");
		this.zipCode = json.optString("zip_code");
		this.phoneNum = json.optString("phone_number");
		this.operationTime = json.optString("operation_hour");

		this.email = json.optString("email");

		// Always a fresh list, empty when hours is absent; entries that are not JSON objects are
		// skipped.
		this.shopHours = new ArrayList<ShopHoursProperty>();
		JSONArray jsonArr = json.optJSONArray("hours"); 
		if (jsonArr != null) {
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject obj = jsonArr.optJSONObject(i);
				if (obj != null) {
					ShopHoursPropertyImpl p = new ShopHoursPropertyImpl();
					p.parseDetails(obj);
					this.shopHours.add(p);
				}
			}
		}
	}
	
	@Override
	public String getState() {
		return this.state;
	}
	
	@Override
	public String getZipCode() {
		return this.zipCode;
	}
	
	@Override
	public String getCity() {
		return this.city;
	}
	
	@Override
	public String getCountry() {
		return this.country;
	}
	
	@Override
	public String getPhoneNum() {
		return this.phoneNum;
	}
	
	@Override
	public long getId() {
		// getId gives shop_id, while getChainId gives store_id.
		return this.shopId;
	}
	
	@Override
	public long getChainId() {
		return this.storeId;
	}
	
	@Override
	public String getName() {
		return this.id;
	}
	
	@Override
	public String getShopName() {
		return this.shopName;
	}
	
	@Override
	public String getStreet() {
		return this.street;
	}
	
	@Override
	public String getEmail() {
		return this.email;
	}
	
	@Override
	public List<ShopHoursProperty> getHours() {
		return this.shopHours;
	}
	
	@Override
	public double getLatitude() {
		return latitude;
	}
	
	@Override
	public double getLongitude() {
		return longitude;
	}
	
	@Override
	public String getFullAddress() {
		// Each part is added only when it is non-blank: street 1 Main St, city Springfield and zip
		// 12345 give 1 Main St, a line break, then Springfield, 12345. A city without a zip leaves
		// a trailing comma and space.
		StringBuilder sb = new StringBuilder();
		if (TextHelper.isNotBlank(this.street)) {
			sb.append(this.street);
			sb.append("\n");
		}
		if (TextHelper.isNotBlank(this.city)) {
			sb.append(this.city);
			sb.append(", ");
		}
		if (TextHelper.isNotBlank(this.zipCode)) {
			sb.append(this.zipCode);
		}
		return sb.toString();
	}
	
	@Override
	public GeoPoint getLocation() {
		GeoPoint point = null;
		// Null when either coordinate is NaN; otherwise degrees become integer microdegrees, so
		// 12.5 becomes 12500000, and the cast drops any fraction.
		if (!Double.isNaN(latitude) && !Double.isNaN(longitude)) {
			point = new GeoPoint((int)(latitude* 1e6), (int)(longitude * 1e6));
		}
		return point;
	}

	@Override
	public String getPhoneNumber() {
		return this.phoneNum;
	}
	
	@Override
	public String getTelephone() {
		return this.phoneNum;
	}
	
	@Override
	public String getPostalCode() {
		return this.zipCode;
	}
}
