package com.elririo.model;

import android.location.Address;
import android.location.Geocoder;

import com.elririo.model.store.Offer;
import com.elririo.model.store.OfferType;
import com.elririo.model.store.StoreItem;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * The Class OfferImpl.
 */
class OfferImpl extends StoreItemBaseImpl implements Offer, Serializable
{

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -1850586605312257376L;

	/** The ordered. */
	private int ordered;

	/** The unlimited quantity. */
	private boolean unlimitedQuantity = false;

	/** The remaining. */
	private long remaining;

	/** The start date. */
	private Date startDate;

	/** The end date. */
	private Date endDate;

	/** The discount amount. */
	private String discountAmount;

	/** The price value. */
	private double priceValue;

	/** The offer id. */
	private String offerID;

	/** The total available. */
	private String totalAvailable;

	/** The type. */
	private int type;

	/** The offer type. */
	private OfferType offerType = OfferType.Unknown;

	/** The display message. */
	private String displayMessage;

	/** The item. */
	private StoreItemImpl item;

	/** The event. */
	private EventImpl event;

	/** The free message. */
	private String freeMessage;

	/** The coupon code type. */
	private int couponCodeType;

	/** The used by period. */
	private long usedByPeriod;

	/** The available period. */
	private long availablePeriod;

	/** The store name. */
	private String storeName;

	/** The limitation. */
	private long limitation;

	/** The fine print. */
	private String finePrint;

	/** The is transferrable. */
	private boolean isTransferrable;

	private long userLimitRemaining;

	/** The ticket class. */
	private String ticketClass;

	private boolean isShareable = true;

	@Override
	public long getStartTime()
	{
		return this.limitation;
	}

	@Override
	public long getEndTime()
	{
		return this.userLimitRemaining;
	}

	boolean isAvailable()
	{

		// The date window applies only when both ends parsed; a missing or unparsable date skips
		// this check.
		if (startDate != null && endDate != null)
		{
			if (startDate.after(new Date()) || endDate.before(new Date()))
				return false;
		}

		// Beyond the date window, the offer needs unlimited quantity or positive stock, and a
		// positive remaining-entries count.
		return (isFeatured() || getId() > 0) && getEndTime() > 0;
	}

	@Override
	public boolean isActive()
	{
		return this.isShareable;
	}

	@Override
	public int getCount()
	{
		return couponCodeType;
	}

	@Override
	public long getUpdatedTime()
	{
		return availablePeriod;
	}

	@Override
	public void markViewed()
	{
		// An offer without an event, or whose event has no venue, has nothing to
		// geocode.
		if (this.event != null && this.event.getVenue() != null)
		{
			boolean hasLatLong = ((VenueImpl) this.event.getVenue()).hasLatLong();
			try
			{
				if (!hasLatLong)
				{
					VenueImpl place = (VenueImpl) this.event.getVenue();
					Geocoder geoCoder = new Geocoder(AppStateManager.getInstance().getApplicationContext());
					String address = null;
					// The address is built from four venue fields whenever street or city is
					// non-blank, even if the others are null.
					if (TextHelper.isNotBlank(place.getStreet()) || TextHelper.isNotBlank(place.getCity()))
						address = place.getStreet() + ", " + place.getCity() + ", " + place.getState() + ", "
								+ place.getName();
					else if (TextHelper.isNotBlank(this.event.getLocation()))
						address = this.event.getLocation();

					if (TextHelper.isNotBlank(address))
					{
						// The geocoder does a blocking lookup; any failure is swallowed and the
						// venue keeps no coordinates.
						List<Address> addresses = geoCoder.getFromLocationName(address, 1);
						if (addresses != null && addresses.size() > 0)
						{
							Address addr = addresses.get(0);
							place.setLatitude(addr.getLatitude());
							place.setLongitude(addr.getLongitude());
						}
					}
				}
			}
			catch (Throwable e)
			{

			}
		}
	}

	/**
	 * Sets the item.
	 *
	 * @param item the new item
	 */
	void setItem(StoreItemImpl item)
	{
		this.item = item;
	}

	void populateFrom(StoreItem product)
	{
		this.storeID = product.getStoreId();
		// The product must be a StoreItemImpl, or this cast throws.
		this.item = (StoreItemImpl) product;
		this.name = product.getName();
		this.shortDescription = product.getShortDescription();
		this.description = product.getDescription();
		this.priceValue = product.getPrice();
		this.imageSources = product.getImageSources();
		this.unlimitedQuantity = product.isUnlimitedQuantity();
		this.remaining = product.getStock();
		this.offerType = OfferType.Promotion;
		this.limitation = product.getMaxQuantity();
		// Remaining entries start equal to the stock, mirroring the -1 limitation case in
		// parseJson.
		this.userLimitRemaining = this.remaining;
		this.usedBy = product.getUsedBy();
		this.freeMessage = TextHelper.getStringResourceByName("free");
		this.isTransferrable = product.isTransferable();
		this.finePrint = AppStateManager.getInstance().getFinePrintFor(this.offerType);
		this.isShareable = true;
		this.couponCodeType = -1;
		this.usedByPeriod = -1;
		this.availablePeriod = -1;
		this.storeName = product.getStoreName();
	}

	@Override
	public void setStoreID(String storeID)
	{
		super.setStoreID(storeID);
		// The store id is pushed to the wrapped item too so both stay in step.
		if (this.item != null)
			this.item.setStoreID(storeID);
	}

	/**
	 * Parses the json.
	 *
	 * @param value the value
	 */
	@Override
	void parseJson(JSONObject value)
	{

		super.parseJson(value);

		this.offerID = value.optString("id");

		if (value.has("start_time"))
		{
			String sDateStartTime = value.optString("start_time");

			// Parse date
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.US);
			// Dates arrive in GMT; kk is the 1 to 24 hour field, so "24:00:00" parses. A parse
			// failure leaves the previous date untouched.
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

			try
			{
				this.startDate = sdf.parse(sDateStartTime);
			}
			catch (ParseException e)
			{
			}
		}

		if (value.has("expire_time"))
		{
			String expireDateSring = value.optString("expire_time");
			// Parse date
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.US);
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

			try
			{
				this.endDate = sdf.parse(expireDateSring);
			}
			catch (ParseException e)
			{
			}
		}

		this.discountAmount = value.optString("amount");
		this.totalAvailable = value.optString("total");

		this.type = value.optInt("type");

		this.remaining = value.optInt("quantity");

		this.priceValue = value.optDouble("price");

		this.ordered = value.optInt("ordered", 0);

		this.offerType = OfferType.fromValue(value.optInt("offer_type"));

		this.displayMessage = value.optString("disp_msg");

		this.freeMessage = TextHelper.getStringResourceByName("free");

		this.couponCodeType = value.optInt("coupon_code_type", -1);

		this.usedByPeriod = value.optLong("used_by_period", -1);

		this.availablePeriod = value.optLong("available_period", -1);

		this.storeName = value.optString("store_name");

		this.finePrint = value.optString("fine_print");

		// Server fine print, when present, is kept and the app's text for the offer type is
		// appended on a new line.
		if (TextHelper.isBlank(this.finePrint))
			this.finePrint = AppStateManager.getInstance().getFinePrintFor(this.offerType);
		else
			this.finePrint += "\n" + AppStateManager.getInstance().getFinePrintFor(this.offerType);

		// The flag is accepted either as a JSON boolean or as the integer 1.
		this.isTransferrable = value.optBoolean("is_transferable") || value.optInt("is_transferable") == 1;

		this.unlimitedQuantity = "1".equals(value.optString("quantity_unlimited"));

		this.limitation = value.optLong("limitation");
		// Remaining entries come from the server when given; a limitation of -1 falls back to the
		// remaining stock, any other value to the limitation itself.
		if (value.has("remaining_entries"))
			this.userLimitRemaining = value.optLong("remaining_entries");
		else if (this.limitation == -1)
			this.userLimitRemaining = this.remaining;
		else
			this.userLimitRemaining = this.limitation;

		JSONObject product = value.optJSONObject("product");
		if (product != null)
		{
			this.item = new StoreItemImpl();
			this.item.parseJson(product);
		}

		this.ticketClass = value.optString("ticket_class");

		if (TextHelper.isBlank(this.ticketClass) && this.item != null)
		{
			this.ticketClass = this.item.getTicketClass();
		}

		// An event is built only for ticket offers carrying a product with an "event" object; a
		// location without a venue gets an empty venue so it can be geocoded later.
		if (this.offerType == OfferType.Ticket && product != null)
		{

			JSONObject jEvent = product.optJSONObject("event");

			if (jEvent != null)
			{
				this.event = (EventImpl) ModelFactory.getInstance().createEvent(jEvent);

				// getCategory reads the image list filled by the superclass parse, so this must
				// follow it.
				this.event.setPicture(getCategory());

				if (this.event.getVenue() == null && TextHelper.isNotBlank(this.event.getLocation()))
				{
					this.event.setVenue(new VenueImpl());
				}
			}
		}

		if (value.has("is_shareable"))
		{
			String shareable = value.optString("is_shareable");

			this.isShareable = ("1".equals(shareable) || "true".equals(shareable));
		}
	}

	/**
	 * Gets the item.
	 *
	 * @return the item
	 */
	@Override
	public StoreItem getStoreItem()
	{
		return this.item;

	}

	/**
	 * Sets the store name.
	 *
	 * @param subtitle the new store name
	 */
	@Override
	public void setSubtitle(String subtitle)
	{
		this.storeName = subtitle;
	}

	/**
	 * Gets the store name.
	 *
	 * @return the store name
	 */
	@Override
	public String getTitle()
	{
		return this.storeName;
	}

	/**
	 * Gets the offer id.
	 *
	 * @return the offer id
	 */
	@Override
	public String getDescription2()
	{
		return this.offerID;
	}

	/**
	 * Gets the end date.
	 *
	 * @return the end date
	 */
	@Override
	public Date getPublishDate()
	{
		return this.endDate;
	}

	/**
	 * Gets the discount amount.
	 *
	 * @return the discount amount
	 */
	@Override
	public String getCode()
	{
		return this.discountAmount;
	}

	/**
	 * Gets the remaining quantity.
	 *
	 * @return the remaining quantity
	 */
	@Override
	public long getId()
	{
		return this.remaining;
	}

	/**
	 * Gets the price.
	 *
	 * @return the price
	 */
	@Override
	public double getPrice()
	{
		return priceValue;
	}

	/**
	 * Gets the preview url of the first image source.
	 *
	 * @return the preview url
	 */
	@Override
	public String getDetails()
	{
		// This assumes imageSources is non-null; an empty list gives null.
		return imageSources.size() > 0 ? imageSources.get(0).getPreviewUrl() : null;
	}

	/**
	 * Gets the url of the first image source.
	 *
	 * @return the url
	 */
	@Override
	public String getUrl()
	{
		return imageSources.size() > 0 ? imageSources.get(0).getUrl() : null;
	}

	/**
	 * Gets the picture url of the first image source.
	 *
	 * @return the picture url
	 */
	@Override
	public String getCategory()
	{
		return imageSources.size() > 0 ? imageSources.get(0).getPictureUrl() : null;
	}

	/**
	 * Gets the thumbnail url of the first image source.
	 *
	 * @return the thumbnail url
	 */
	@Override
	public String getBrand()
	{
		return imageSources.size() > 0 ? imageSources.get(0).getThumbnailUrl() : null;
	}

	/**
	 * Checks if the quantity is unlimited.
	 *
	 * @return true, if the quantity is unlimited
	 */
	@Override
	public boolean isFeatured()
	{
		return unlimitedQuantity;
	}

	/**
	 * Gets the offer type.
	 *
	 * @return the offer type
	 */
	@Override
	public OfferType getType()
	{
		return offerType;
	}

	/**
	 * Gets the fine print.
	 *
	 * @return the fine print
	 */
	@Override
	public String getCurrency()
	{
		return finePrint;
	}

	/**
	 * Gets the event.
	 *
	 * @return the event
	 */
	@Override
	public Event getEvent()
	{
		return event;
	}

	/**
	 * Gets the free message.
	 *
	 * @return the free message
	 */
	@Override
	public String getLocation()
	{
		return freeMessage;
	}

	/**
	 * Checks if is transferrable.
	 *
	 * @return true, if is transferrable
	 */
	@Override
	public boolean isRedeemable()
	{
		return isTransferrable;
	}

	@Override
	public String getShopName()
	{
		return this.ticketClass;
	}

	@Override
	public int getRating()
	{
		return this.type;
	}

	@Override
	public String getDisclaimer()
	{
		return this.displayMessage;
	}

	@Override
	public boolean isUnlimited()
	{
		return this.unlimitedQuantity;
	}

	@Override
	public long getQuantity()
	{
		return this.remaining;
	}

	@Override
	public long getUserLimit()
	{
		return this.limitation;
	}

	@Override
	public long getRemainingQuantity()
	{
		return this.userLimitRemaining;
	}

	@Override
	public String getOfferId()
	{
		return this.offerID;
	}

	@Override
	public String getPageId()
	{
		return this.storeID;
	}

	@Override
	public OfferType getOfferType()
	{
		return this.offerType;
	}

	@Override
	public StoreItem getProduct()
	{
		return this.item;
	}

	@Override
	public String getSubtitle()
	{
		return this.storeName;
	}

	@Override
	public String getDiscount()
	{
		return this.discountAmount;
	}

	/**
	 * Gets the medium url of the first image source, or null without images.
	 *
	 * @return the image url
	 */
	@Override
	public String getImageUrl()
	{
		return imageSources.size() > 0 ? imageSources.get(0).getMediumUrl() : null;
	}

	@Override
	public String getTypeLabel()
	{
		return this.displayMessage;
	}

	/**
	 * Gets the used-by period, -1 when the offer has none.
	 *
	 * @return the coupon expiry time
	 */
	@Override
	public long getCouponExpiryTime()
	{
		return this.usedByPeriod;
	}

	@Override
	public Provider getProvider()
	{
		final String storeName = this.storeName;
		final String name = this.name;
		return new Provider()
		{
			@Override
			public String getDisplayName()
			{
				return storeName;
			}

			@Override
			public String getName()
			{
				return name;
			}
		};
	}
}
