/*
 * Uses RelatedProductsService's URL, parameters and reply parsing as inherited, with nothing
 * overridden.
 */
package com.elririo.services.shop;

/**
 * RelatedProductsService for the native shop API, chosen by ServiceFactory when AppStateManager.isUseAdhocNativeShopAPI().
 */
public class RelatedProductsServiceNative extends RelatedProductsService {

	public RelatedProductsServiceNative() {
	}
}
