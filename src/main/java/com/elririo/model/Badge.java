/*
 * Declares read accessors for a serializable badge: page id, badge id, QR URL and background URL.
 */
package com.elririo.model;

import java.io.Serializable;

public interface Badge extends Serializable {
	String getPageId();
	String getBadgeId();
	String getQrUrl();
	String getBackgroundUrl();
}
