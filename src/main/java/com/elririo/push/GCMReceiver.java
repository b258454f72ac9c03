/*
 * Directs GCM intents to GCMIntentService by returning its fully qualified class name instead of
 * the name the library derives from the application package.
 */
package com.elririo.push;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

/**
 * The GCM receiver of the manifest. The library's receiver would start
 * &lt;application package&gt;.GCMIntentService; the service lives in this package.
 */
public class GCMReceiver extends GCMBroadcastReceiver
{
	@Override
	protected String getGCMIntentServiceClassName(Context context)
	{
		return GCMIntentService.class.getName();
	}
}
