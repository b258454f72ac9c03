/*
 * Read-only contract for a message's content, exposing store, text, dates, images and product
 * type; several getters are paired aliases in MessageContentImpl.
 */
package com.elririo.model;

import com.elririo.model.store.ProductType;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public interface MessageContent extends Serializable {

	/**
	 * Returns the link target of this content, if any.
	 */
	public String getTargetUrl();

	public String getActionText();

	public String getId();

	public Date getCreatedTime();

	public String getStoreId();

	public String getStoreName();

	public String getShortDescription();

	public String getDescription();

	public Date getEndDate();

	public String getFirstImageUrl();

	public String getFirstImageAltText();

	public List<ImageSource> getImageSources();

	public String getName();

	public boolean isShareable();

	public String getProductStatus();

	public String getLongDescription();

	/**
	 * In MessageContentImpl, getCallToAction, getExpirationDate, getPublishDate and getImages
	 * return the same fields as getActionText, getEndDate, getCreatedTime and getImageSources.
	 */
	public String getCallToAction();

	public Date getExpirationDate();

	public Date getPublishDate();

	public List<ImageSource> getImages();

	public String getImageUrl();

	public boolean hasImages();

	/**
	 * "1" when the publish date is not to be shown.
	 */
	public String getHideDate();

	public ProductType getContentType();
}
