/*
 * Inherits RelatedProductsService's task choice, parameters and parsing without change.
 */
package com.elririo.services.shop;

/**
 * RelatedProductsService for the legacy shop API, chosen by ServiceFactory otherwise.
 */
public class RelatedProductsServiceLegacy extends RelatedProductsService {

	public RelatedProductsServiceLegacy() {
	}
}
