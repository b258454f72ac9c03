package com.elririo.auth;

public interface AnalyticsListener {
    public void onError(Throwable t);
    /**
     * Login success passes (true, true), server login (true, false), and stored sessions (false,
     * false).
     */
    public void onFinished(boolean fromRefresh, boolean isSignup);
    public void onLoaded();
    public void onOpening();
    public void onCancelled();
    public void onPrepare();
    public void onReady();
}
