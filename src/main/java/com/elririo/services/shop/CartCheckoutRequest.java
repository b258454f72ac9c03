/*
 * Turns the cart lines into a JSON array string, sends it as the "cartCheckout" task and parses
 * the reply's response object into a ShopOrderImpl.
 */
package com.elririo.services.shop;

import com.elririo.model.shop.ShopOrderImpl;
import com.elririo.model.shop.ShoppingCartItem;
import com.elririo.services.PagedListRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Starts the checkout of the cart on the shop server: sends the cart's lines (product, variant,
 * quantity as the JSON text of "items") and gets the order with its totals
 * ({"response": {"order_id", "sub_total", "tax", "shipping_fee", "discount", "total_price"}}).
 * The result is a ShopOrder.
 */
public class CartCheckoutRequest extends PagedListRequest {

	private List<ShoppingCartItem> cartItems;

	public CartCheckoutRequest() {
		setMutation(true);
	}

	public void setCartItems(List<ShoppingCartItem> cartItems) {
		this.cartItems = cartItems;
	}

	@Override
	protected String buildUrl() {
		return ProductListService.taskUrl(super.buildUrl(), "cartCheckout");
	}

	@Override
	protected Map<String, Object> buildParams() {
		Map<String, Object> params = super.buildParams();
		ProductListService.taskParams(params, "cartCheckout");
		JSONArray items = new JSONArray();
		try {
			// A null cart sends "[]". A line with product 5, variant 9 and quantity 2 becomes
			// {"product_id":5,"variant_id":9,"quantity":2}, and variant_id is left out when the
			// line has no variant.
			for (int i = 0; cartItems != null && i < cartItems.size(); i++) {
				ShoppingCartItem item = cartItems.get(i);
				JSONObject line = new JSONObject();
				line.put("product_id", item.getProduct().getId());
				if (item.getVariant() != null) {
					line.put("variant_id", item.getVariant().getVariantId());
				}
				line.put("quantity", item.getQuantity());
				items.put(line);
			}
		} catch (JSONException e) {
			// JSONObject.put declares JSONException, thrown for example on a NaN or infinite
			// number; it is rethrown unchecked because buildParams declares no checked exceptions.
			throw new IllegalStateException(e);
		}
		params.put("items", items.toString());
		return params;
	}

	@Override
	protected Object parseResponse(JSONObject json) {
		JSONObject response = json.optJSONObject("response");
		// A reply without a response object yields null rather than an empty order.
		if (response == null) {
			return null;
		}
		ShopOrderImpl order = new ShopOrderImpl();
		order.loadFromJson(response);
		return order;
	}
}
