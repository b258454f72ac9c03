/*
 * One checkout line for a cart item. bind finds the quantity spinner, name and price views, fills
 * the spinner with numbers up to a computed limit with the item's quantity preselected, and shows
 * the product name and the line total. Child views are looked up by id on every bind, so the row
 * must already contain them.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elririo.model.shop.ShopConfig;
import com.elririo.model.shop.ShoppingCartItem;
import com.elririo.ui.ViewIds;
import com.elririo.utils.CurrencyFormatter;
import com.elririo.utils.SpinnerUtils;
import com.elririo.utils.settings.AppStateManager;

public class ShopCheckoutItemView extends LinearLayout {
	private Spinner quantitySpinner;
	private TextView nameView;
	private TextView priceView;
	private ShoppingCartItem item;

	public ShopCheckoutItemView(Context context) {
		super(context);
	}

	public ShopCheckoutItemView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}
	
	public void bind(ShoppingCartItem item, Context context) {
		this.item = item;
		
		quantitySpinner = (Spinner)findViewById(ViewIds.quantity);
		nameView = (TextView)findViewById(ViewIds.name);
		priceView = (TextView)findViewById(ViewIds.price);
		
		int maxVal;
		// A variant limit of 0 or less counts as no limit: a variant max of 5 gives a limit of 5,
		// while a max of 0 falls through to the shop default.
		if (this.item.getVariant() != null && this.item.getVariant().getMaxQuantity() > 0) {
			// populate spinner up to the variant's maximum quantity
			maxVal = this.item.getVariant().getMaxQuantity();
		} else {
			// populate default
			// the configured max, or 99 without a config
			ShopConfig config = AppStateManager.getInstance().getShopConfig();
			maxVal = config != null ? config.getDefaultPurchaseLimit() : 99;
		}

		SpinnerUtils.populateNumberSpinner(context, quantitySpinner, maxVal, this.item.getQuantity());
		nameView.setText(this.item.getProduct().getName());
		// Shows the item's getTotal value, formatted as currency.
		priceView.setText(CurrencyFormatter.formatAmount(this.item.getTotal()));
	}
}
