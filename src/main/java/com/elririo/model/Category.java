/*
 * Declares a serializable category with settable id, name and logo URL and a list of the pages in
 * it.
 */
package com.elririo.model;

import java.io.Serializable;
import java.util.List;

public interface Category extends Serializable
{
	void setCategoryId(String id);
	void setName(String name);
	void setLogoUrl(String url);
	
	List<Page> getPages();
	String getName();
	String getCategoryId();
	String getLogoUrl();
}
