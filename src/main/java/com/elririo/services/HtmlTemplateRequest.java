/*
 * Loads an HTML template as a string from the set URL, or from the template type's invite URL when
 * none is set. A fresh cache hit answers at once; on a network failure any cached copy, however
 * old, is used before an error is reported; a fetched copy is saved and returned.
 */
package com.elririo.services;

import com.elririo.utils.TextHelper;

import java.io.UnsupportedEncodingException;

public class HtmlTemplateRequest extends BaseHttpService {

	private HtmlTemplateType templateType = HtmlTemplateType.Offer;
	private String url;
	private boolean forceRefresh = false;

	HtmlTemplateRequest() {}

	@Override
	protected void performRequest() {
		String url = TextHelper.isNotBlank(this.url) ? this.url : templateType.getInviteUrl();
		String cacheKey = CacheManager.keyFor(url);

		byte[] resp = null;
		CacheManager cm = CacheManager.getInstance();
		// On a forced refresh, the cache is skipped so a fresh copy is fetched.
		if (!forceRefresh) resp = cm.readFile(cacheKey, getCacheDuration());

		try {
			if(resp != null) { // present from cache
				notifySuccess(new String(resp, "UTF-8"));
				return;
			}

			try {
				if (resp == null) resp = sendJson(url, null);
			} catch (Exception e) {
				// Duration -1 is the last resort: the cached copy is read regardless of age before
				// the error is reported.
				resp = cm.readFile(cacheKey, -1L);
				if(resp != null) {
					notifySuccess(new String(resp, "UTF-8"));
					return;
				}
				notifyError(e);
			}

			if (resp != null) {
				CacheManager.getInstance().saveFile(resp, cacheKey);
				notifySuccess(new String(resp, "UTF-8"));
			}
		} catch(UnsupportedEncodingException e) {
			notifyError(e);
		}
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void setForceRefresh(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
	}

	@Override
	public boolean isFinished() {
		return isCached();
	}

	protected long getCacheDuration() {
		return 604800000L;
	}

	public boolean isCached() {
		// Only the set URL is checked, so a request relying on the template type's URL never
		// counts as cached or finished.
		return url != null && !forceRefresh && (CacheManager.getInstance().readFile(CacheManager.keyFor(url), getCacheDuration()) != null);
	}
}
