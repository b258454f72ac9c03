/*
 * Loads a store catalog tree for a page and adds synthetic entries at the root level. For root id
 * "0", a super page gets the server catalog plus, in order, an Offers entry (only when the root is
 * visible) and a media group. A non-super page skips the network and gets only the media group.
 * Child catalogs are returned as the factory builds them, with their name set to the page id.
 * setPage must be called before start, because buildParams and parseResponse read the page without
 * a null check.
 */
package com.elririo.services;

import com.elririo.model.ModelFactory;
import com.elririo.model.Page;
import com.elririo.model.store.StoreCategory;
import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CatalogRequest extends JsonApiRequest {

    /**
     * "0" is the value the code treats as the root catalog; setCatalogId replaces it for child
     * levels.
     */
    private String catalogId = "0";
    private Page page;
    private int level = 1;

    CatalogRequest() {
    }

    @Override
    protected String buildUrl() {
        setFallbackToCache(true);
        setMethod(ServiceHttpMethod.Get);
        return buildUrl("catalog/" + catalogId);
    }

    @Override
    protected Object parseResponse(JSONObject json) {

        JSONObject response = json.optJSONObject("response");
        StoreCategory category = null;
        if (response != null) {
            category = ModelFactory.getInstance().createStoreCategory(response, "0".equals(this.catalogId));
            // The category name is overwritten with the page id, the same value given to the
            // Offers, Photos and Videos entries.
            category.setName(page.getId());
            if ("0".equals(this.catalogId)) {
                if (category.isVisible()) {
                    addOffersCategory(category, page.getId());
                }
                appendFacebookCategories(category);
            }
        }

        return category;
    }

    @Override
    protected void performRequest() {
        // A root catalog of a non-super page skips the network and returns only the media
        // categories.
        if (page == null || page.isSuper() || !"0".equals(catalogId)) {
            super.performRequest();
        } else {
            // The group adapter serves as an otherwise empty root that only receives the media
            // group. When the page has no albums and no videos, it is returned with no items.
            StoreCategory groupAdapter = ModelFactory.getInstance().createStoreCategoryGroupAdapter();
            appendFacebookCategories(groupAdapter);
            this.notifySuccess(groupAdapter);
        }
    }

    @Override
    protected Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("page_id", page.getId());
        params.put("level", String.valueOf(this.level));
        params.put("token", AppStateManager.getInstance().getAuthToken());
        return params;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    /**
     * Adds a "Facebook Media" group when the page's albums or videos count is above 0. Photos
     * appear when the albums count > 0. Videos appear when the videos count > 0, but never for
     * guests.
     */
    private void appendFacebookCategories(StoreCategory storeCategory) {
        // Example: with 3 albums and 0 videos, the group holds only Photos. With 0 albums and 2
        // videos, it holds only Videos for a non-guest; for a guest, an empty group is still
        // added.
        if (this.page.getAlbumsCount() > 0 || this.page.getVideosCount() > 0) {
            StoreCategory fbMediaCategory = ModelFactory.getInstance().createStoreCategoryGroupAdapter();
            fbMediaCategory.setImageUrl("Facebook Media");
            if (page.getAlbumsCount() > 0) {
                StoreCategory photos = ModelFactory.getInstance().createEmptyStoreCategory();
                photos.setDescription("-2");
                photos.setImageUrl("Photos");
                photos.setName(page.getId());
                fbMediaCategory.getItems().add(photos);
            }
            if (this.page.getVideosCount() > 0) {
                if (!AppStateManager.getInstance().getUserInfo().isGuest()) {
                    StoreCategory videos = ModelFactory.getInstance().createEmptyStoreCategory();
                    videos.setDescription("-1");
                    videos.setImageUrl("Videos");
                    videos.setName(page.getId());
                    fbMediaCategory.getItems().add(videos);
                }
            }

            storeCategory.getItems().add(fbMediaCategory);
        }
    }


    static void addOffersCategory(StoreCategory storeCategory, String pageId) {
        StoreCategory offers = ModelFactory.getInstance().createEmptyStoreCategory();
        offers.setDescription("-3");
        offers.setImageUrl("Offers");
        offers.setName(pageId);
        // Inserted at index 0, so Offers comes before every server category and before the media
        // group appended later.
        storeCategory.getItems().add(0, offers);

    }
}
