/*
 * Single-method interface that lets a caller pass a page to a request.
 */
package com.elririo.services;

import com.elririo.model.Page;

/**
 * A request whose results can be narrowed to one page.
 */
public interface PageScopedRequest {
	void setPage(Page page);
}
