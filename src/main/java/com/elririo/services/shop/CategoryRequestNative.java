/*
 * Adds nothing to CategoryRequest; it is a separate type for the native shop API.
 */
package com.elririo.services.shop;

/**
 * CategoryRequest for the native shop API, chosen by ServiceFactory when AppStateManager.isUseAdhocNativeShopAPI().
 */
public class CategoryRequestNative extends CategoryRequest {

	public CategoryRequestNative() {
	}
}
