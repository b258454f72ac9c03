package com.elririo.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Product details carried by Content and LoyaltyPlan messages.
 */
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

}
