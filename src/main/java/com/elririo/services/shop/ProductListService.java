/*
 * Shared base of the shop requests: a subclass names its task, and buildUrl and buildParams route
 * it through taskUrl and taskParams. Those two read AppStateManager's shop API switch on every
 * call. parseResponse records whether more pages exist and stores the reply's filter options
 * before returning the parsed items, so getFilterOptions reflects the latest reply. The static
 * helpers are package-visible, so other shop requests reuse the same task routing and item
 * parsing.
 */
package com.elririo.services.shop;

import com.elririo.model.shop.ShopCategoryImpl;
import com.elririo.model.shop.ShopItem;
import com.elririo.model.shop.ShopProductFilterOptionType;
import com.elririo.model.shop.ShopProductFilterOptionTypeImpl;
import com.elririo.model.shop.ShopProductFilterValue;
import com.elririo.model.shop.ShopProductImpl;
import com.elririo.model.shop.ShopProductSortOption;
import com.elririo.services.PagedListRequest;
import com.elririo.utils.settings.AppStateManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A page of products of the shop server, sorted and filtered: the common type of the product
 * listings (CategoryRequest among them). The reply is {"response": {"items": [...],
 * "filter_options": [...], "has_more": b}}. The native shop API names its task with taskId; the
 * legacy one puts the task in the path: the shop's other requests build theirs here too.
 */
public abstract class ProductListService extends PagedListRequest {

	private String pageId;
	private ShopProductSortOption sortOption;
	private List<ShopProductFilterOptionType> filters;
	/**
	 * Replaced on every parsed reply; null before the first one.
	 */
	private List<ShopProductFilterOptionType> filterOptions;

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public void setSortOption(ShopProductSortOption sortOption) {
		this.sortOption = sortOption;
	}

	public void setFilters(List<ShopProductFilterOptionType> filters) {
		this.filters = filters;
	}

	public List<ShopProductFilterOptionType> getFilterOptions() {
		return filterOptions;
	}


	/** The task this request asks the shop server for. */
	protected abstract String getTask();

	@Override
	protected String buildUrl() {
		return taskUrl(super.buildUrl(), getTask());
	}

	@Override
	protected Map<String, Object> buildParams() {
		return listParams(super.buildParams(), getTask(), pageId, sortOption, filters);
	}

	@Override
	protected Object parseResponse(JSONObject json) {
		JSONObject response = json.optJSONObject("response");
		if (response == null) {
			return null;
		}
		// A reply without has_more counts as the last page, because optBoolean returns false for a
		// missing key.
		lastPageReached = !response.optBoolean("has_more");
		filterOptions = parseFilterOptions(response.optJSONArray("filter_options"));
		return parseItems(response.optJSONArray("items"));
	}

	/** The legacy API appends the task to the shop server's URL; the native one has one servlet. */
	static String taskUrl(String url, String task) {
		// No separator is added: the legacy URL is the base URL with the task text appended
		// directly, such as the base followed by "category".
		return AppStateManager.getInstance().isUseAdhocNativeShopAPI() ? url : url + task;
	}

	static void taskParams(Map<String, Object> params, String task) {
		if (AppStateManager.getInstance().isUseAdhocNativeShopAPI()) {
			// The legacy API gets no taskId, since its task is already in the URL.
			params.put("taskId", task);
		}
	}

	/** The task and a listing's page id, sort option and chosen filter values. */
	static Map<String, Object> listParams(Map<String, Object> params, String task, String pageId,
			ShopProductSortOption sortOption, List<ShopProductFilterOptionType> filters) {
		taskParams(params, task);
		if (pageId != null) {
			params.put("page_id", pageId);
		}
		if (sortOption != null) {
			params.put("sort", sortOption.getId());
		}
		// Filters are sent only when at least one value exists.
		String ids = filterIds(filters);
		if (ids != null) {
			params.put("filters", ids);
		}
		return params;
	}

	/** The ids of the chosen filter values, comma separated, or null without any. */
	private static String filterIds(List<ShopProductFilterOptionType> filters) {
		if (filters == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (ShopProductFilterOptionType type : filters) {
			// Every value of every type is joined: types with values a, b and c give "a,b,c",
			// while types with no values at all give null, so no filters parameter is sent.
			for (ShopProductFilterValue value : type.getValues()) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(value.getValue());
			}
		}
		return sb.length() == 0 ? null : sb.toString();
	}

	static List<ShopProductFilterOptionType> parseFilterOptions(JSONArray array) {
		List<ShopProductFilterOptionType> options = new ArrayList<ShopProductFilterOptionType>();
		// A missing array gives an empty list and non-object entries are skipped, so the result is
		// never null.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			if (object != null) {
				ShopProductFilterOptionTypeImpl option = new ShopProductFilterOptionTypeImpl();
				option.loadFromJson(object);
				options.add(option);
			}
		}
		return options;
	}

	/** Categories (type "category") and products; the native API gives images as {"uri": ...}. */
	static List<ShopItem> parseItems(JSONArray array) {
		// Read once, so every item of one reply is parsed the same way.
		boolean uris = AppStateManager.getInstance().isUseAdhocNativeShopAPI();
		List<ShopItem> items = new ArrayList<ShopItem>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			if (object == null) {
				continue;
			}
			// Any entry whose type is missing or is not "category" is parsed as a product.
			if ("category".equals(object.optString("type"))) {
				ShopCategoryImpl category = new ShopCategoryImpl();
				if (uris) {
					category.parseFromJsonWithUris(object);
				} else {
					category.parseFromJson(object);
				}
				items.add(category);
			} else {
				items.add(parseProduct(object));
			}
		}
		return items;
	}

	static ShopProductImpl parseProduct(JSONObject object) {
		ShopProductImpl product = new ShopProductImpl();
		// Reads the same API switch as parseItems, but again on each call, because this helper can
		// be called on its own.
		if (AppStateManager.getInstance().isUseAdhocNativeShopAPI()) {
			product.parseFromJsonWithUris(object);
		} else {
			product.parseFromJson(object);
		}
		return product;
	}
}
