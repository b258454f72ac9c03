/*
 * Carries the content of a message, filled in one of two ways. parseJson runs the
 * StoreItemBaseImpl parse first and then reads link, dates, type and sharing flag.
 * populateFromStoreItem instead copies the same data, including the inherited name, description,
 * store and image fields, from a StoreItem. The getters only return what one of these wrote, and
 * the image getters read the first entry of imageSources. hideDate is set only by parseJson.
 */
package com.elririo.model;

import com.elririo.model.store.ProductType;
import com.elririo.model.store.StoreItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

class MessageContentImpl extends StoreItemBaseImpl implements MessageContent {
	private static final long serialVersionUID = 6136446744546387308L;
	private String targetUrl;
	private String actionText;
	private String id;
	private Date createdTime;
	private Date endDate;
	private String storeName;
	/**
	 * Defaults to true: the item stays shareable unless parsed JSON carries is_shareable with
	 * another value or a copied store item says otherwise.
	 */
	private boolean isShareable = true;
	private String productStatus;
	private ProductType productType;
	private Date startDate;
	private String hideDate;

	/**
	 * Returns null when the key is absent or the text does not match "yyyy-MM-dd kk:mm:ss" read as
	 * GMT; kk is the 1–24 hour, so 24 denotes midnight. A new SimpleDateFormat per call means no
	 * formatter instance is shared between threads.
	 */
	private static Date parseDate(JSONObject obj, String key) {
		String dateString;
		Date date = null;
		if (obj.has(key)) {
			dateString = obj.optString(key);
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss",
					Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			try {
				date = format.parse(dateString);
			} catch (ParseException e) {
				// date remains null if parsing fails
			}
		}

		return date;
	}

	@Override
	public String getTargetUrl() {
		return targetUrl;
	}

	void populateFromStoreItem(StoreItem storeItem) {
		this.productStatus = storeItem.getStatus();
		this.name = storeItem.getName();
		this.description = storeItem.getDescription();
		this.shortDescription = storeItem.getShortDescription();
		this.storeID = storeItem.getStoreId();
		this.url = storeItem.getUrl();
		this.usedBy = storeItem.getUsedBy();
		this.imageSources = storeItem.getImageSources();
		this.id = storeItem.getProductId();
		this.targetUrl = storeItem.getTargetUrl();
		this.actionText = storeItem.getActionText();
		this.startDate = storeItem.getStartDate();
		this.endDate = storeItem.getEndDate();
		this.createdTime = storeItem.getCreatedDate();
		this.productType = storeItem.getProductType();
		// A store item that carries only a numeric type id, with -1 meaning none, gets a minimal
		// ProductType holding that id with an empty name and description, so getContentType is not
		// null.
		if (storeItem.getTypeId() != -1 && this.productType == null) {
			final long typeId = storeItem.getTypeId();
			this.productType = new ProductType() {

				private static final long serialVersionUID = 1L;

				@Override
				public long getId() {
					return typeId;
				}

				@Override
				public String getName() {
					return "";
				}

				@Override
				public String getDescription() {
					return "";
				}
			};
		}

		this.isShareable = storeItem.isShareable();
		this.storeName = storeItem.getStoreName();
	}

	@Override
	void parseJson(JSONObject jsonObject) {
		super.parseJson(jsonObject);
		this.targetUrl = jsonObject.optString("target_url");
		this.id = jsonObject.optString("id");
		this.actionText = jsonObject.optString("action_text");
		this.startDate = parseDate(jsonObject, "available_from");
		this.endDate = parseDate(jsonObject, "available_end");
		// create_time is Unix seconds; a missing key yields 0, so createdTime becomes the epoch
		// rather than null, unlike the parseDate fields.
		this.createdTime = new Date(jsonObject.optLong("create_time") * 1000L);
		JSONObject productTypeObj = jsonObject.optJSONObject("type");
		if (productTypeObj != null) {
			this.productType = new ProductTypeImpl();
			((ProductTypeImpl) this.productType).parseDetails(productTypeObj);
		}

		// Only the exact strings "1" or "true" count as shareable. A JSON boolean true reads as
		// "true", while "TRUE", "yes" or 0 give false.
		if (jsonObject.has("is_shareable")) {
			String shareable = jsonObject.optString("is_shareable");
			this.isShareable = "1".equals(shareable)
					|| "true".equals(shareable);
		}

		this.storeName = jsonObject.optString("store_name");
		this.hideDate = jsonObject.optString("hide_date");
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	@Override
	public String getActionText() {
		return actionText;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public Date getCreatedTime() {
		return createdTime;
	}

	@Override
	public String getStoreName() {
		return storeName;
	}

	@Override
	public Date getEndDate() {
		return endDate;
	}

	@Override
	public String getFirstImageUrl() {
		// Requires imageSources to be non-null; an empty list yields null, otherwise the first
		// image's medium URL.
		return this.imageSources.size() > 0 ? this.imageSources.get(0)
				.getMediumUrl() : null;
	}

	@Override
	public String getFirstImageAltText() {
		// Returns the first image's original URL, or null when the list is empty.
		return this.imageSources.size() > 0 ? this.imageSources.get(0)
				.getOriginalUrl() : null;
	}

	@Override
	public List<ImageSource> getImageSources() {

		return this.imageSources;
	}

	@Override
	public boolean isShareable() {
		return this.isShareable;
	}

	@Override
	public String getProductStatus() {
		return this.productStatus;
	}

	@Override
	public String getLongDescription() {
		return this.description;
	}

	@Override
	public String getCallToAction() {
		return this.actionText;
	}

	@Override
	public Date getExpirationDate() {
		return this.endDate;
	}

	@Override
	public Date getPublishDate() {
		return this.createdTime;
	}

	@Override
	public List<ImageSource> getImages() {
		return this.imageSources;
	}

	@Override
	public String getImageUrl() {
		return getFirstImageUrl();
	}

	@Override
	public boolean hasImages() {
		return this.imageSources.size() > 0;
	}

	@Override
	public String getHideDate() {
		return this.hideDate;
	}

	@Override
	public ProductType getContentType() {
		return this.productType;
	}
}
