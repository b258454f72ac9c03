/*
 * Serializable contract for a store offer. It covers the offer's time window, its update and
 * coupon-expiry times, price and currency, counts and quantity limits, many text fields and
 * images, and links to a StoreItem, an Event and a Provider. The offer type is reachable through
 * two getters, getType and getOfferType, and the item through two more, getStoreItem and
 * getProduct. The only setters are setStoreID and setSubtitle, and markViewed is the only other
 * member that is not a getter.
 */
package com.elririo.model.store;

import com.elririo.model.Event;
import com.elririo.model.ImageSource;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public interface Offer extends Serializable {

    public long getStartTime();

    public long getEndTime();

    public boolean isActive();

    public int getCount();

    public long getUpdatedTime();

    public Date getUsedBy();

    public void markViewed();

    public void setStoreID(String storeId);

    public StoreItem getStoreItem();

    public void setSubtitle(String subtitle);

    public String getTitle();

    public String getDescription2();

    public String getStoreId();

    public Date getPublishDate();

    public String getShortDescription();

    public String getDescription();

    public String getCode();

    public long getId();

    public double getPrice();

    public List<ImageSource> getImageSources();

    public String getName();

    public String getDetails();

    public String getUrl();

    public String getCategory();

    public String getBrand();

    public boolean isFeatured();

    public OfferType getType();

    /**
     * Declared without the public keyword, yet still public, because every interface method is.
     */
    String getCurrency();

    public Event getEvent();

    public String getLocation();

    public boolean isRedeemable();

    public String getShopName();

    public int getRating();

    public String getDisclaimer();

    public boolean isUnlimited();

    public long getQuantity();

    public long getUserLimit();

    public long getRemainingQuantity();

    public String getOfferId();

    public String getPageId();

    public OfferType getOfferType();

    public StoreItem getProduct();

    public String getSubtitle();

    public String getDiscount();

    public String getImageUrl();

    public String getTypeLabel();

    public long getCouponExpiryTime();

    public Provider getProvider();

    /**
     * Who offers it: the store by its name, and the offer's own name.
     */
    public interface Provider {
        String getDisplayName();

        String getName();
    }
}
