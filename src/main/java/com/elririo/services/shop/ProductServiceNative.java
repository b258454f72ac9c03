/*
 * Keeps ProductService's URL, parameters and reply parsing exactly as inherited, adding no
 * behaviour.
 */
package com.elririo.services.shop;

/**
 * ProductService for the native shop API, chosen by ServiceFactory when AppStateManager.isUseAdhocNativeShopAPI().
 */
public class ProductServiceNative extends ProductService {

	public ProductServiceNative() {
	}
}
