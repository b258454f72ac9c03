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
	public void onSelected(Activity activity, int requestCode);

	/**
	 * start the associated activity class with the specified extra arguments
	 */
	public void handleExtras(Activity activity, Bundle extras);

	/**
	 * prepare the intent that will be used for this tab
	 */
	public void prepareIntent(Intent intent, Intent originalIntent);

	/**
	 * the tab's id (an AlertControllerType id), also used as its request code
	 */
	public int getId();

	/**
	 * the title text set for this tab, or null to use getTitleResId
	 */
	public String getTitle();

	/**
	 * resource id for the title copy
	 */
	public int getTitleResId();

	/**
	 * name of the drawable to use for the icon of this tab, or null to use getIconResId
	 */
	public String getIconName();

	/**
	 * get the icon resource id to use for the icon of this tab
	 * @return the icon resource id to use for the icon of this tab
	 */
	public int getIconResId();

	/**
	 * background colour (ARGB) behind the icon of this tab
	 */
	public int getIconColor();

	/**
	 * may a guest (anonymous user) open this tab
	 */
	public boolean isAnonymousAllowed();

	/**
	 * may a user whose account is not verified open this tab
	 */
	public boolean isUnverifiedAllowed();

	/**
	 * may a user without a linked loyalty account open this tab
	 */
	public boolean isUnlinkedAllowed();

}
