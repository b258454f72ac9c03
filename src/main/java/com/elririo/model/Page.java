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
	 * Sets the enabled state from the given flag.
	 */
	public void setEnabled(boolean userSeq);

	/**
	 * Gets the page name.
	 *
	 * @return the page name
	 */
	public String getName();

	public void setName(String pName);

	/**
	 * Gets the category.
	 *
	 * @return the category
	 */
	public String getCategory();

	/**
	 * Gets the description.
	 *
	 * @return the description
	 */
	public String getDescription();

	/**
	 * Count, total and index are separate values of the page.
	 */
	public int getCount();

	public int getTotal();

	public int getIndex();

	/**
	 * Gets the image url.
	 *
	 * @return the image url
	 */
	public String getImageUrl();

	public List<String> getTags();

	public boolean isFavorite();

	public String getPhone();

	public boolean isVerified();

	public String getCity();

	public String getAddress();

	public String getPageId();

	public void setPageId(String pageId);

	public String getTitle();

	public String getCategoryName();
}
