package com.elririo.ui.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Toolbar item.
 *
 */
public class ToolbarItem
{
	/*************************************************
	 * Members
	 ************************************************/

	// Default value
	public static int defaultValue = -1;

	/**
	 * May be null when the item has no label.
	 */
	private String label;
	private int code;
	private OnClickListener clickListener;

	/*************************************************
	 * Constructor
	 ************************************************/

	/**
	 * Creates an empty item, with no title or code
	 */
	public ToolbarItem()
	{
		// The no-argument form ends with code 0, because defaultValue is never stored.
		this(null, defaultValue);
	}

	/**
	 * Creates an item with a certain code and no label
	 * @param code The id of the item, that can later be used to see which item was clicked
	 */
	public ToolbarItem(int code)
	{
		this(null, code);
	}

	/**
	 * Creates an item with a certain label and no code
	 * @param label The label of the item (title - can be null)
	 */
	public ToolbarItem(String label)
	{
		this(label, defaultValue);
	}

	/**
	 * Creates an item with a certain label and a certain code
	 * @param label The label of the item (title - can be null)
	 * @param code The id of the item, that can later be used to see which item was clicked
	 */
	public ToolbarItem(String label, int code)
	{
		this.label = label;
		// Passing -1 leaves code at its field default of 0, so getCode never returns -1.
		if (code != defaultValue)
			this.code = code;
	}

	/*************************************************
	 * Methods
	 ************************************************/

	/**
	 * Get the label/title of the item
	 * @return the label/title of the item - may be null
	 */
	public String getLabel()
	{
		return label;
	}

	/**
	 * Add a click listener (called when the item is clicked)
	 * @param clickListener the {@link View.OnClickListener} for this item
	 */
	public void setClickListener(OnClickListener clickListener)
	{
		this.clickListener = clickListener;
	}

	/**
	 * Get the id of the item
	 * @return The id of the item
	 */
	public int getCode()
	{
		return code;
	}

	/**
	 * Get the click listener
	 * @return The click listener - can be null
	 */
	public OnClickListener getClickListener()
	{
		return clickListener;
	}

}
