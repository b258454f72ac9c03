/*
 * Inherits ProductService's URL, parameters and parsing unchanged.
 */
package com.elririo.services.shop;

/**
 * ProductService for the legacy shop API, chosen by ServiceFactory otherwise.
 */
public class ProductServiceLegacy extends ProductService {

	public ProductServiceLegacy() {
	}
}
