/*
 * Builds a catalog tree from server JSON. parseJson fills this node's header and then appends
 * sub-catalogs and products to one mixed StoreRecord list. The withChildItems flag sets how deep
 * one call goes. The setters let callers change the name or description after parsing.
 */
package com.elririo.model;

import com.elririo.model.store.StoreCategory;
import com.elririo.model.store.StoreRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A store catalog. Its name holds the catalog id (callers load a catalog by getName), the
 * description the title shown, and the image URL the cover. Children are sub-catalogs
 * ("children") followed by products ("products").
 */
class StoreCategoryImpl implements StoreCategory {

	private static final long serialVersionUID = -2874120595930481262L;

	private String name;
	private String description;
	private String imageUrl;
	private boolean isVisible = true;
	private int sortOrder;
	private int itemCount;
	/**
	 * Holds sub-catalogs first and then products, each in array order; a child read by header only
	 * keeps this empty list.
	 */
	private List<StoreRecord> items = new ArrayList<StoreRecord>();

	StoreCategoryImpl() {
	}

	/**
	 * Reads id, name, img_url, is_visible (default true), sort_order and item_count.
	 */
	private void parseHeader(JSONObject json) {
		this.name = json.optString("id");
		this.description = json.optString("name");
		this.imageUrl = json.optString("img_url");
		this.isVisible = json.optBoolean("is_visible", true);
		this.sortOrder = json.optInt("sort_order");
		this.itemCount = json.optInt("item_count");
	}

	/**
	 * Reads the header keys, children[] and products[]; item_count defaults to the number of
	 * products. With withChildItems the sub-catalogs are read with their own children and
	 * products (the root catalog and its groups); otherwise with their header keys only, and
	 * they load when opened.
	 */
	void parseJson(JSONObject json, boolean withChildItems) {
		parseHeader(json);
		// A fresh list on every parse means parsing twice replaces the items instead of adding to
		// them.
		this.items = new ArrayList<StoreRecord>();
		JSONArray children = json.optJSONArray("children");
		if (children != null) {
			for (int i = 0; i < children.length(); i++) {
				JSONObject childJson = children.optJSONObject(i);
				// Entries of children that are not JSON objects are skipped, so they do not stop
				// the parse.
				if (childJson != null) {
					StoreCategoryImpl child = new StoreCategoryImpl();
					if (withChildItems) {
						// Recursing with false stops one level down: grandchildren are read by
						// header only, so one call with true builds at most three levels, counting
						// this node.
						child.parseJson(childJson, false);
					} else {
						child.parseHeader(childJson);
					}
					this.items.add(child);
				}
			}
		}
		int productCount = 0;
		JSONArray products = json.optJSONArray("products");
		if (products != null) {
			for (int i = 0; i < products.length(); i++) {
				JSONObject productJson = products.optJSONObject(i);
				if (productJson != null) {
					StoreItemImpl product = new StoreItemImpl();
					product.parseJson(productJson);
					this.items.add(product);
					productCount++;
				}
			}
		}
		// This replaces the item_count that parseHeader read, with the number of products parsed
		// as the default; with no item_count, two children and three products give 3, not 5.
		this.itemCount = json.optInt("item_count", productCount);
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDescription() {
		return this.description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	@Override
	public boolean isVisible() {
		return this.isVisible;
	}

	@Override
	public String getImageUrl() {
		return this.imageUrl;
	}

	@Override
	public List<StoreRecord> getItems() {
		return this.items;
	}

	@Override
	public int getSortOrder() {
		return this.sortOrder;
	}

	@Override
	public int getItemCount() {
		return this.itemCount;
	}

	@Override
	public String getTitle() {
		return this.description;
	}
}
