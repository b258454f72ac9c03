package com.elririo.utils.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

/**
 * A definition for a tab in the tab bar.
 */

public interface AlertTabDefinition extends Serializable {
	/**
	 * get the activity class to present when this tab is tapped
	 * @return the activity class to start when this tab is tapped
	 */
	public Class<? extends Activity> getActivityClass();

	/**
	 * start the associated activity class using the activity and request code specified
	 */
	public void launchWithRequestCode(Activity activity, int requestCode);

	/**
	 * start the associated activity class with the specified extra arguments
	 */
	public void launchWithExtras(Activity activity, Bundle extras);

	/**
	 * prepare the intent that will be used for this tab
	 */
	public void prepareIntent(Intent intent, Intent originalIntent);

	/**
	 * get the name to describe this tab
	 * @return the name to describe this tab
	 */
	public String getName();

	/**
	 * get the icon resource id to use for the icon of this tab
	 * @return the icon resource id to use for the icon of this tab
	 */
	public int getIconResId();


	/**
	 * resource id for the title copy
	 */
	public int getTitleResId();

	/**
	 * resource id for the subtitle copy
	 */
	public int getSubtitleResId();

	/**
	 * get the order in which this tab will appear in a list of tabs.
	 * @return the order in which this tab will appear in a list of tabs.
	 */
	public int getOrder();

	/**
	 * get the unique key that identifies this tab
	 * @return the unique key that identifies this tab
	 */
	public String getKey();

	/**
	 * is this tab enabled
	 */
	public boolean isEnabled();

	/**
	 * is this tab visible
	 */
	public boolean isVisible();

	/**
	 * does this tab require that the user be logged in
	 */
	public boolean requiresAuth();

}
