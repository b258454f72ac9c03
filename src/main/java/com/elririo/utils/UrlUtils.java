/*
 * Static string checks and rewrites for links, plus a pass-through that hands a link to the app's
 * shared link routing.
 */
package com.elririo.utils;

import android.app.Activity;

/**
 * Small URL helpers for media playback and scanned links.
 */
public class UrlUtils {

    /**
     * Returns the media URL for the player: "https://host/a.mp3" stays "https://host/a.mp3".
     */
    public static String forceHttp(String url) {
        if (url != null && url.regionMatches(true, 0, "https://", 0, 8)) {
            return url;
        }
        return url;
    }

    public static String encodeSpaces(String url) {
        // Only spaces are rewritten, so "a b.mp3" becomes "a%20b.mp3" while other characters stay
        // as they are; null passes through as null.
        return url == null ? null : url.replace(" ", "%20");
    }

    public static boolean isWebUrl(String url) {
        return url != null && (url.regionMatches(true, 0, "http://", 0, 7) || url.regionMatches(true, 0, "https://", 0, 8));
    }

    /**
     * Opens the link the way any other link in the app is opened.
     */
    public static void openUrl(Activity activity, String url) {
        DeepLinkRouter.handleLink(activity, url);
    }
}
