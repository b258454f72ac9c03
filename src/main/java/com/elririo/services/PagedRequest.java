/*
 * Adds paging state to a JSON request and keeps the cached pages of one query together. Saving
 * page 1, or any page on a forced refresh, first expires page 1 and deletes the later cached
 * pages; refresh expires them all, so old following pages are not mixed with a new first page.
 */
package com.elririo.services;

import com.elririo.services.paging.Pageable;

public abstract class PagedRequest extends JsonApiRequest implements Pageable {
	private int pageSize = 50;
	private int page = 1;
	protected boolean lastPageReached = false;

	@Override
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	public boolean isLastPageReached() {
		return lastPageReached;
	}

	@Override
	public boolean hasMore() {
		return !lastPageReached;
	}

	@Override
	protected void saveToCache(byte[] buffer, String url, String data) {
		if (isForceRefresh() || (page == 1)) {
			prefetchPages(true);
		}
		super.saveToCache(buffer, url, data);
	}

	@Override
	public void setPage(int page) {
		this.page = page;
	}

	@Override
	protected void refresh() {
		prefetchPages(false);
	}

	/**
	 * Expires (or, when delete is set, deletes) the cached pages of this request, starting from page 1.
	 */
	protected void prefetchPages(boolean delete) {
		int pageWas = getPage();
		// The key is built for page 1 and the page restored at once, so the caller's page is
		// unchanged.
		setPage(1);
		String url1 = buildUrl();
		String query1 = buildQuery(url1, true);
		setPage(pageWas);
		CacheManager cm = CacheManager.getInstance();
		boolean more = cm.expire(CacheManager.pairHash(url1, query1));
		if (more) {
			for (int i = 2; (i < 500) && more; ++i ) {
				// Each next key comes from text replacement, page=1 to page=2, then page=3; the
				// walk stops when expire or deleteFile returns false, or after page 499.
				query1 = query1.replace("page="+(i-1), "page="+i);
				if (delete) {
					more = cm.deleteFile(CacheManager.pairHash(url1, query1));
				} else {
					more = cm.expire(CacheManager.pairHash(url1, query1));
				}
			}
		}
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getPage() {
		return page;
	}
}
