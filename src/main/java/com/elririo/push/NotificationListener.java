/*
 * Called by GCMIntentService after a badge update or transfer ticket message.
 */
package com.elririo.push;

public interface NotificationListener {
	void onChanged();
}
