package com.elririo.utils;

/**
 * Receives the final result of a helper's Facebook action; each outcome is reported at most once
 * per path.
 */
public interface FBActionCallback {
    /**
     * Invoked by the helper when the Facebook action has succeeded.
     * @param values  the result, e.g. a bundle with the Facebook response values
     */
    public void onSuccess(Object values);

    /**
     * Invoked by the helper when the Facebook action has failed or was cancelled.
     * @param error  the error, or null when cancelled
     */
    public void onFailure(Exception error);
}
