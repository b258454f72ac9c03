/*
 * Paging contract for a request: set the size and number of the page to load, then ask whether
 * more pages follow.
 */
package com.elririo.services.paging;

/**
 * A request that loads its results one page at a time.
 */
public interface Pageable {
	void setPageSize(int pageSize);

	boolean isLastPageReached();

	void setPage(int page);

	/** Whether a page after the last one loaded exists. */
	boolean hasMore();
}
