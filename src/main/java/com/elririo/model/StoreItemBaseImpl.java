/*
 * Base for parsed store content. parseJson fills the shared text fields, an optional used-by date
 * and a list of image sources. The fields are package-visible, so classes in this package can read
 * or set them directly, and setStoreID replaces the parsed store id.
 */
package com.elririo.model;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields shared by store items, offers and message contents: names, descriptions, store, link,
 * used-by date and images. The image list is never null.
 */
abstract class StoreItemBaseImpl implements Serializable {

	private static final long serialVersionUID = -5120647210781126372L;

	String name;
	String description;
	String shortDescription;
	String storeID;
	String url;
	Date usedBy;
	/**
	 * Initialized so that getImageSources returns an empty list even before parseJson runs.
	 */
	List<ImageSource> imageSources = new ArrayList<ImageSource>();

	/**
	 * Reads name, description, short_description, store_id, url, used_by (GMT text
	 * "yyyy-MM-dd kk:mm:ss") and the images: each object of "images", or else the object itself
	 * when it carries an "img_url" or "img".
	 */
	void parseJson(JSONObject json) {
		this.name = json.optString("name");
		this.description = json.optString("description");
		this.shortDescription = json.optString("short_description");
		this.storeID = json.optString("store_id");
		this.url = json.optString("url");
		// The date is parsed only when the key exists; otherwise usedBy keeps its current value,
		// which is null on a new object.
		if (json.has("used_by")) {
			// A new formatter is built on each call, fixed to GMT and Locale.US so the text reads
			// the same on any device; kk reads hours numbered 1 to 24 rather than 0 to 23.
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			try {
				// Text that does not parse throws ParseException, which is caught and ignored, so
				// usedBy stays as it was.
				this.usedBy = format.parse(json.optString("used_by"));
			} catch (ParseException e) {
			}
		}
		// Replacing the list keeps a second parse from adding to the images of an earlier one.
		this.imageSources = new ArrayList<ImageSource>();
		JSONArray images = json.optJSONArray("images");
		if (images != null) {
			for (int i = 0; i < images.length(); i++) {
				JSONObject imageJson = images.optJSONObject(i);
				if (imageJson != null) {
					ImageSourceImpl imageSource = new ImageSourceImpl();
					imageSource.fromJson(imageJson);
					this.imageSources.add(imageSource);
				}
			}
		} else if (json.has("img_url") || json.has("img")) {
			ImageSourceImpl imageSource = new ImageSourceImpl();
			imageSource.fromJson(json);
			this.imageSources.add(imageSource);
		}
	}

	public void setStoreID(String storeID) {
		this.storeID = storeID;
	}

	public String getName() {
		return this.name;
	}

	public String getDescription() {
		return this.description;
	}

	public String getShortDescription() {
		return this.shortDescription;
	}

	public String getStoreId() {
		return this.storeID;
	}

	public Date getUsedBy() {
		return this.usedBy;
	}

	public List<ImageSource> getImageSources() {
		return this.imageSources;
	}
}
