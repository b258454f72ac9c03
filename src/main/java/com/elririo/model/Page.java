package com.elririo.model;

import java.io.Serializable;
import java.util.List;

/**
 * The Interface Page.
 */
public interface Page extends Serializable
{

	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	public String getId();

	/**
	 * Returns the value stored for the given pool id.
	 */
	public String getPreference(String poolId);

	/**
	 * Sets the super flag from the given value.
	 */
	public void setSuper(boolean isSuper);

	/**
	 * Gets the page name.
	 *
	 * @return the page name
	 */
	public String getName();

	public void setName(String pName);

	/**
	 * Gets the picture url.
	 *
	 * @return the picture url
	 */
	public String getPictureUrl();

	/**
	 * Gets the page url.
	 *
	 * @return the page url
	 */
	public String getPageUrl();

	/**
	 * Fan, albums and videos counts are separate values of the page.
	 */
	public int getFanCount();

	public int getAlbumsCount();

	public int getVideosCount();

	public List<String> getTags();

	public boolean isSuper();

	public boolean hasBadge();

	public String getBadgeId();

	public String getCoverImageUrl();

	public String getPageId();

	public void setPageId(String pageId);

	public String getTitle();

	public String getCategoryName();
}
