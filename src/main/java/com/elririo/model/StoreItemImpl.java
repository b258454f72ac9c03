/*
 * Builds a store product from a server JSON object and serves it through the StoreItem getters.
 * parseJson lets the base class parse first and then fills the fields here. It builds one
 * StoreItemImpl per object in "children" and one Category per object in "recommended_categories"
 * through ModelFactory. Getters return the parsed fields as they are, and the four image getters
 * read the first inherited image source, giving null when there is none. isDigital decides from
 * the product type, the type id, the children, the recommended categories and the transactable
 * flag, and setStoreID passes a store id down to every child.
 */
package com.elririo.model;

import com.elririo.model.store.ProductType;
import com.elririo.model.store.StoreItem;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.SettingsManager;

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

class StoreItemImpl extends StoreItemBaseImpl implements StoreItem, Serializable {
    private static final long serialVersionUID = 3678256880108811827L;
    private String availableBeginDate;
    private Date createdTime;
    /**
     * Defaults to true, so an item whose JSON has no "is_shareable" key reports isShareable() as
     * true.
     */
    private boolean isShareable = true;
    private boolean isTransactable;
    private boolean isTransferable;
    private int limitation;
    private String manufacturerId;
    private String manufacturerName;
    private String price;
    private long quantity;
    private int sortOrder;
    private String status;
    private String targetAlbumID;
    private long typeID;
    private boolean unlimitedQuantity;
    private int itemCount = 0;
    private String productID = null;
    private String categoryID = null;
    private String categoryName = null;
    /**
     * Filled by parseJson and returned as is, not copied, by getChildren and getRelatedItems, so a
     * caller that edits the returned list edits this item.
     */
    private List<StoreItem> children = new ArrayList();
    /**
     * Stays 0.0 when "price" is not a number; an empty string fails to parse too. getPrice returns
     * it.
     */
    private double priceValue = 0.0d;
    private int webWidgetType = 0;
    private ProductType productType = null;
    private String ticketClass = null;
    private String targetUrl = null;
    private Date startDate = null;
    private Date endDate = null;
    private String actionText = null;
    private String storeName = null;
    private String activeWebWidgetIdInGroup = null;
    /**
     * Stays null unless the JSON has a "recommended_categories" array. isDigital treats null, not
     * an empty list, as having no recommendations.
     */
    private List<Category> recommendedCategories = null;

    /**
     * Reads a GMT timestamp in the pattern yyyy-MM-dd kk:mm:ss, where kk counts hours 1 to 24. It
     * returns null when the key is missing or the text does not parse, because the ParseException
     * is dropped. Each call makes its own SimpleDateFormat, so no formatter is shared between
     * threads.
     */
    private static Date parseDate(JSONObject json, String key) {
        Date rslt = null;
        if (json.has(key)) {
            String dateStamp = json.optString(key);
            DateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.US);
            displayFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                rslt = displayFormat.parse(dateStamp);
            } catch (ParseException e) {
            }
        }
        return rslt;
    }

    /**
     * Builds the display price as the currency "symbol" followed by priceValue rounded to a whole
     * number, using the locale from SettingsManager. %1.0f rounds half up with no grouping, so in
     * a locale with ASCII digits, symbol "$" and priceValue 12.5 give "$13", and 1299.0 gives
     * "$1299". It formats the priceValue field, not the defaultPrice argument, so that field must
     * be set before the call.
     */
    private String formatPrice(JSONObject json, String defaultPrice) {
        String currencySymbol = json.optString("symbol");
        String result = defaultPrice;
        if (currencySymbol != null) {
            Locale loc = SettingsManager.getInstance().getLocale();
            Object[] formatArgs = new Object[2];
            formatArgs[0] = currencySymbol == null ? "" : currencySymbol;
            formatArgs[1] = Double.valueOf(this.priceValue);
            result = String.format(loc, "%s%1.0f", formatArgs);
        }
        return result;
    }

    @Override
    public String getSubtitle() {
        return this.manufacturerName;
    }

    @Override
    public String getStoreName() {
        return this.storeName;
    }

    @Override
    public Date getStartDate() {
        return this.startDate;
    }

    @Override
    public Date getEndDate() {
        return this.endDate;
    }

    @Override
    public boolean isShareable() {
        return this.isShareable;
    }

    @Override
    public String getTargetUrl() {
        return this.targetUrl;
    }

    @Override
    public String getActionText() {
        return this.actionText;
    }

    @Override
    public Date getCreatedDate() {
        return this.createdTime;
    }

    @Override
    public long getTypeId() {
        // A parsed "type" object wins. The bare "type_id" number, which is -1 when absent, is used
        // only when no type object came in.
        return this.productType != null ? this.productType.getId() : this.typeID;
    }

    @Override
    public String getStatus() {
        return this.status;
    }

    @Override
    public void setStoreID(String storeID) {
        // The base class stores the id first, then each child gets the same id. Children built by
        // parseJson are StoreItemImpl, so the call goes on down to grandchildren the same way.
        super.setStoreID(storeID);
        int len = this.children.size();
        for (int i = 0; i < len; i++) {
            this.children.get(i).setStoreID(storeID);
        }
    }

    @Override
    void parseJson(JSONObject json) {
        super.parseJson(json);
        this.productID = json.optString("id");
        this.status = json.optString("status");
        // Only the string form "1" counts as true: a JSON 1 reads back as "1", but true gives
        // "true" and so false. The same rule holds for is_transferable and quantity_unlimited.
        this.isTransactable = "1".equals(json.optString("is_transactable"));
        this.isTransferable = "1".equals(json.optString("is_transferable"));
        this.categoryID = json.optString("catalog_id");
        this.categoryName = json.optString("catalog_name");
        // Each catalog field falls back to the nested "catalog" object on its own. With catalog_id
        // "7", no catalog_name and catalog {"id":"9","name":"Shoes"}, the id stays "7" and the
        // name becomes "Shoes".
        if (TextHelper.isBlank(this.categoryID) || TextHelper.isBlank(this.categoryName)) {
            JSONObject cat = json.optJSONObject("catalog");
            if (cat != null) {
                this.categoryID = TextHelper.isNotBlank(this.categoryID) ? this.categoryID : cat.optString("id");
                this.categoryName = TextHelper.isNotBlank(this.categoryName) ? this.categoryName : cat.optString("name");
            }
        }
        this.sortOrder = json.optInt("sort_order", 0);
        this.targetAlbumID = json.optString("targetalbum_id");
        // 0 when absent; getMaxQuantity returns it.
        this.limitation = json.optInt("limitation");
        JSONObject typeInfo = json.optJSONObject("type");
        if (typeInfo != null) {
            // Only a present "type" object creates a ProductType. Otherwise productType keeps its
            // earlier value, which is null for a fresh item.
            this.productType = new ProductTypeImpl();
            ((ProductTypeImpl) this.productType).parseDetails(typeInfo);
        }
        // Read after "type" is parsed, and -1 marks "no type id" for getTypeId and isDigital.
        this.typeID = json.optInt("type_id", -1);
        // 0 when absent; getStock returns it.
        this.quantity = json.optLong("quantity");
        String priceStr = json.optString("price");
        if (priceStr != null) {
            JSONObject currencyJson = json.optJSONObject("currency");
            try {
                // parseDouble throws on "" and on any non-number, and both cases leave 0.0.
                this.priceValue = Double.parseDouble(priceStr);
            } catch (NumberFormatException e) {
                this.priceValue = 0.0d;
            }
            if (currencyJson != null) {
                // Runs after priceValue is set because formatPrice formats that field. price keeps
                // its earlier value when there is no "currency" object.
                this.price = formatPrice(currencyJson, priceStr);
            }
        }
        this.unlimitedQuantity = "1".equals(json.optString("quantity_unlimited"));
        JSONArray childList = json.optJSONArray("children");
        if (childList != null) {
            int len = childList.length();
            // Entries that are not objects are skipped. Each object is parsed recursively, so
            // nesting can go to any depth. Children are appended, so parsing into the same
            // instance again adds to the earlier list.
            for (int i = 0; i < len; i++) {
                JSONObject childJson = childList.optJSONObject(i);
                if (childJson != null) {
                    StoreItemImpl child = new StoreItemImpl();
                    child.parseJson(childJson);
                    this.children.add(child);
                }
            }
        }
        JSONObject ext = json.optJSONObject("extension");
        if (ext != null) {
            JSONArray webWidgetIds = ext.optJSONArray("active");
            if (webWidgetIds != null) {
                // Only the first id in "active" is kept, and an empty array yields the empty
                // string from optString.
                this.activeWebWidgetIdInGroup = webWidgetIds.optString(0);
            }
            // 0 when "tp" is absent; getWebWidgetType returns it.
            this.webWidgetType = ext.optInt("tp");
        }
        JSONArray recommendedCategoryList = json.optJSONArray("recommended_categories");
        if (recommendedCategoryList != null) {
            this.recommendedCategories = new ArrayList();
            int len2 = recommendedCategoryList.length();
            for (int i2 = 0; i2 < len2; i2++) {
                JSONObject recommendedCategoryJson = recommendedCategoryList.optJSONObject(i2);
                // Non-object entries are skipped, so an array with none of them still leaves an
                // empty, non-null list.
                if (recommendedCategoryJson != null) {
                    Category recommendedCategory = ModelFactory.getInstance().createCategory(recommendedCategoryJson);
                    this.recommendedCategories.add(recommendedCategory);
                }
            }
        }
        this.availableBeginDate = json.optString("available_begin_date");
        this.ticketClass = json.optString("ticket_class");
        JSONObject manufacture = json.optJSONObject("manufacturer");
        if (manufacture != null) {
            this.manufacturerId = manufacture.optString("id");
            this.manufacturerName = manufacture.optString("name");
        }
        this.targetUrl = json.optString("target_url");
        this.actionText = json.optString("action_text");
        // Both stay null when the key is missing or the text does not parse; see parseDate.
        this.startDate = parseDate(json, "available_from");
        this.endDate = parseDate(json, "available_end");
        // create_time is in seconds: 1500 becomes 1,500,000 ms, and a missing key gives 0, the
        // epoch.
        this.createdTime = new Date(json.optLong("create_time") * 1000);
        this.storeName = json.optString("store_name");
        // When type_id is 10 and a "campaign" object is present, its begin_time, also in seconds,
        // replaces create_time as the created date.
        if (this.typeID == 10) {
            JSONObject campaign = json.optJSONObject("campaign");
            if (campaign != null) {
                this.createdTime = new Date(campaign.optLong("begin_time") * 1000);
            }
        }
        // The key check keeps the default true when "is_shareable" is absent. When the key is
        // present, only "1" or "true" keep it true.
        if (json.has("is_shareable")) {
            String isShareableStr = json.optString("is_shareable");
            this.isShareable = "1".equals(isShareableStr) || "true".equals(isShareableStr);
        }
        this.itemCount = json.optInt("item_count");
    }

    @Override
    public String getDescription3() {
        return this.categoryID;
    }

    void setFirstImageSource(String thumbnailUrl) {
        // Changes only the first image, and only for a non-blank URL. The first source must be an
        // ImageSourceImpl or the cast throws ClassCastException.
        if (TextHelper.isNotBlank(thumbnailUrl) && this.imageSources.size() > 0) {
            ((ImageSourceImpl) this.imageSources.get(0)).setThumbnailUrl(thumbnailUrl);
        }
    }

    public String getTicketClass() {
        return this.ticketClass;
    }

    @Override
    public String getShortDescription2() {
        if (this.imageSources.size() > 0) {
            return this.imageSources.get(0).getLargeUrl();
        }
        return null;
    }

    @Override
    public String getImageUrl() {
        if (this.imageSources.size() > 0) {
            return this.imageSources.get(0).getOriginalUrl();
        }
        return null;
    }

    @Override
    public String getSmallImageUrl() {
        if (this.imageSources.size() > 0) {
            return this.imageSources.get(0).getSmallUrl();
        }
        return null;
    }

    @Override
    public String getMediumImageUrl() {
        if (this.imageSources.size() > 0) {
            return this.imageSources.get(0).getMediumUrl();
        }
        return null;
    }

    @Override
    public double getPrice() {
        return this.priceValue;
    }

    @Override
    public ProductType getProductType() {
        return this.productType;
    }

    @Override
    public List<StoreItem> getRelatedItems() {
        return this.children;
    }

    @Override
    public boolean isAvailable() {
        // Same flag as isOffer and isPurchasable: true only when is_transactable read as "1".
        return this.isTransactable;
    }

    @Override
    public long getStock() {
        return this.quantity;
    }

    public List<Category> getRecommendedCategories() {
        return this.recommendedCategories;
    }

    @Override
    public int getSortOrder() {
        return this.sortOrder;
    }

    @Override
    public boolean isDigital() {
        String name = null;
        ProductType type = getProductType();
        if ((type == null || type.getName() == null) && this.typeID == -1) {
            return false;
        }
        if (type != null) {
            name = type.getName();
        }
        if (TextHelper.equalsNullSafe(name, "Content-Gallery") && getRelatedItems().size() == 0) {
            return false;
        }
        if (TextHelper.equalsNullSafe(name, "Page-Recommended") && getRecommendedCategories() == null) {
            return false;
        }
        if ((TextHelper.equalsNullSafe(name, "Digital-Ticket") || this.typeID == 11) && !isAvailable()) {
            return false;
        }
        if (TextHelper.isNotBlank(name)) {
            for (int i = 0; i < typeNames.length; i++) {
                if (TextHelper.equalsNullSafe(name, typeNames[i])) {
                    return true;
                }
            }
            return false;
        } else if (this.typeID != -1) {
            int i2 = 0;
            while (i2 < typeIds.length) {
                if (this.typeID == typeIds[i2]) {
                    return true;
                }
                i2++;
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public int getMaxQuantity() {
        return this.limitation;
    }

    @Override
    public String getVendor() {
        return this.activeWebWidgetIdInGroup;
    }

    @Override
    public int getMinQuantity() {
        return this.webWidgetType;
    }

    @Override
    public boolean isUnlimitedQuantity() {
        return this.unlimitedQuantity;
    }

    @Override
    public boolean isTransferable() {
        return this.isTransferable;
    }

    @Override
    public String getProductId() {
        return this.productID;
    }

    @Override
    public String getPageId() {
        return this.storeID;
    }

    @Override
    public String getCatalogId() {
        return this.categoryID;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public List<StoreItem> getChildren() {
        return this.children;
    }

    /**
     * The original URL of the first image, as getImageUrl gives it.
     */
    @Override
    public String getMediaUrl() {
        return getImageUrl();
    }

    @Override
    public String getActiveWebWidgetId() {
        return this.activeWebWidgetIdInGroup;
    }

    @Override
    public int getWebWidgetType() {
        return this.webWidgetType;
    }

    @Override
    public boolean isOffer() {
        return this.isTransactable;
    }

    @Override
    public boolean isPurchasable() {
        return this.isTransactable;
    }
}
