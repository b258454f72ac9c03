/*
 * Receives the outcome of a share flow; several error paths pass a null exception.
 */
package com.elririo.utils;

import android.content.Context;

public interface ResultListener {
    void onError(Context context, Exception exception);

    void onSuccess(Context context, Object obj);
}
