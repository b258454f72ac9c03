/*
 * Serializable StoreRecord for a category, with settable name, description and image URL, plus
 * visibility, sort order, item count and title. getItems returns StoreRecord, so it can hold items
 * or other categories.
 */
package com.elririo.model.store;

import java.io.Serializable;
import java.util.List;

public interface StoreCategory extends StoreRecord, Serializable {

    public String getName();

    public void setName(String name);

    public String getDescription();

    public void setDescription(String description);

    public void setImageUrl(String imageUrl);

    public boolean isVisible();

    public String getImageUrl();

    public List<StoreRecord> getItems();

    public int getSortOrder();

    public int getItemCount();

    public String getTitle();
}
