package com.elririo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

/**
 * Callbacks a tab definition delegates to. It extends Serializable so handlers can be serialized
 * together with the definition holding them.
 */
public interface AlertTabIntentHandler extends Serializable {

	/**
	 * Handle a tab event for the given request code.
	 */
	public void onTabEvent(Activity activity, int requestCode);
	
	/**
	 * Handle tab extras passed in the menu, if necessary.
	 */
	public void onTabArguments(Activity activity, Bundle savedInstanceState);
	
	/**
	 * Build your menu intent with custom data, if necessary.
	 */
	public void applyIntent(Intent intent, Intent savedIntent);

}
