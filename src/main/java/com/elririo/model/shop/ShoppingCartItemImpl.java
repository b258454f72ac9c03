/*
 * Cart line whose unit price is fixed when it is built and whose quantity can change later.
 */
package com.elririo.model.shop;

public class ShoppingCartItemImpl implements ShoppingCartItem {


	private static final long serialVersionUID = 1L;
	private ShopProduct product;
    private ShopProductVariant variant;
    private int quantity;
	private double price;

	public ShoppingCartItemImpl(ShopProduct product, ShopProductVariant variant,
			int quantity) {
        this.product = product;
        this.variant = variant;
        this.quantity = quantity;
        // Example: a variant priced 0 and a product priced 12.5 give 12.5; with no variant the
        // product price is used.
        this.price = ((variant != null) && (variant.getPrice() != 0)) ? variant.getPrice() : product.getPrice();
	}

	@Override
	public ShopProduct getProduct() {
        return product;
    }

	@Override
	public void setQuantity(int quantity) {
        this.quantity = quantity;

	}

	@Override
	public ShopProductVariant getVariant() {
        return variant;
    }

	@Override
	public double getPrice() {
        return price;
    }

	@Override
	public int getQuantity() {
        return quantity;
    }

	/**
	 * Example: quantity 3 at 12.5 gives 37.5.
	 */
	@Override
	public double getTotal() {
        return quantity * price;
	}

}
