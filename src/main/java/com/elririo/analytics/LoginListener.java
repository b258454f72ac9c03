/*
 * Notified whenever a login completes or a session is cleared.
 */
package com.elririo.analytics;

public interface LoginListener {
   public void onChanged();
}
