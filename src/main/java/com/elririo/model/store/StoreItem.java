/*
 * Serializable StoreRecord for a catalogue entry. It holds text fields and titles, image URLs at
 * several sizes plus an ImageSource list, price, stock and minimum and maximum quantity, start,
 * end and used-by dates, and flags such as digital, transferable, shareable, offer and
 * purchasable. It also links the entry to its ProductType, its related items and its child items.
 * setStoreID is its only setter. The two static arrays list readable item-type names and numeric
 * type ids, both grouped as products, content, digital and links.
 */
package com.elririo.model.store;

import com.elririo.model.ImageSource;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public interface StoreItem extends StoreRecord, Serializable {

    /**
     * As an interface field this is implicitly public, static and final. Index 0 is the general
     * product type, and each following name matches the label written beside the id at the same
     * position in typeIds.
     */
    public static String[] typeNames = new String[]{
            "Product - General",
            "Content-Audio",
            "Content-Video",
            "Content-Iframe",
            "Content-Text",
            "Content-Gallery",
            "Content-File",
            "Digital-Ticket",
            "Link-Internal",
            "Content-WebWidget",
            "Page-Recommended",
            "Link-FBGallery-disabled",
            "Link-ARGallery",
            "GiftCard-Template"
    };

    /**
     * The ids are not in ascending order (7, 9, 14, 10, ...), so find a type by its position, not
     * by comparing values. getTypeId returns the same long type, so its result can be compared
     * directly with these entries.
     */
    public static long[] typeIds = new long[]{
            // products:
            1, // Product - General
            // content:
            7, //Content-Audio
            9, //Content-Video
            14, //Content-Iframe
            10, //Content-Text
            12, //Content-Gallery
            13, //Content-File
            // digital:
            11, //Digital-Ticket
            15, //Link-Internal
            19, //Content-WebWidget
            17, //Page-Recommended
            20, //Link-FBGallery-disabled
            24 //Link-ARGallery
    };

    public String getSubtitle();

    public String getStoreName();

    public Date getStartDate();

    public Date getEndDate();

    public boolean isShareable();

    public String getTargetUrl();

    public Date getUsedBy();

    public String getActionText();

    public Date getCreatedDate();

    public String getStatus();

    public void setStoreID(String storeId);

    public String getDescription3();

    public String getShortDescription2();

    public String getImageUrl();

    public String getStoreId();

    public String getSmallImageUrl();

    public String getShortDescription();

    public String getDescription();

    public String getMediumImageUrl();

    public double getPrice();

    public List<ImageSource> getImageSources();

    public String getName();

    public ProductType getProductType();

    public List<StoreItem> getRelatedItems();

    public boolean isAvailable();

    public long getStock();

    public int getSortOrder();

    public boolean isDigital();

    public int getMaxQuantity();

    public String getVendor();

    public int getMinQuantity();

    public boolean isUnlimitedQuantity();

    public boolean isTransferable();

    public long getTypeId();

    public String getProductId();

    public String getPageId();

    public String getCatalogId();

    public String getUrl();

    public List<StoreItem> getChildren();

    public String getMediaUrl();

    public String getActiveWebWidgetId();

    public int getWebWidgetType();

    public boolean isOffer();

    public boolean isPurchasable();
}
