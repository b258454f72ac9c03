/*
 * Behaves exactly as an explicit Intent for the given activity class; it only adds a distinct
 * type.
 */
package com.elririo.ui;

import android.content.Context;
import android.content.Intent;

/**
 * The intent that starts a tab's activity, as built by its DefaultIntentHandler.
 */
public class AlertActivityIntent extends Intent {

	public AlertActivityIntent(Context context, Class<?> activityClass) {
		super(context, activityClass);
	}
}
