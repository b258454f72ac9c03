/*
 * Callbacks through which the login flow reports progress, errors, retries and results to its
 * caller.
 */
package com.elririo.analytics;

public interface AnalyticsListener {
    public void onError(Throwable t);
    public void onLoginResult(boolean fromRefresh, boolean isSignup);
    public void hideProgress();
    public void onRetry();
    public void resetLoginFlow();
    public void showProgress();
    public void showLoginDialog();
}
