/*
 * Declares what a screen host offers: info, error and warning messages, and its activity.
 */
package com.elririo.ui.container;

import android.app.Activity;

public interface MessageHost {
    void showInfo(String message);

    void showError(String message);

    void showWarning(String message);

    Activity getHostActivity();
}
