/*
 * Thin static wrappers over android.util.Log at error, info and warning priority, with the tag
 * passed straight through.
 */
package com.elririo.utils;

import android.util.Log;

/**
 * Log lines from the time sync and rendering code.
 */
public class DebugLog {

    public static void logErrorMessage(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logWarning(String tag, String message) {
        Log.w(tag, message);
    }
}
