/*
 * Loads a Typeface from the application's assets once per asset path and keeps it in a static
 * table, so later calls with that path return the stored object. A failed load is logged and
 * returns null without storing anything, so the next call with that path tries again.
 */
package com.elririo.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import com.elririo.utils.settings.AppStateManager;

import java.util.Hashtable;

public class TypefaceCache {
    private final static Hashtable<String, Typeface> typefaces = new Hashtable<String, Typeface>();

    public static Typeface loadTypeface(String assetPath) {
        Typeface typeface = null;

        // One lock spans the check, the load and the store, so concurrent first calls for a path
        // load it only once.
        synchronized (typefaces) {
            if (!typefaces.containsKey(assetPath)) {
                try {
                    Context appContext = AppStateManager.getInstance().getApplicationContext();
                    typeface = Typeface.createFromAsset(appContext.getAssets(), assetPath);
                    typefaces.put(assetPath, typeface);
                } catch (Exception e) {
                    Log.e("TypefaceCache", "Could not get typeface '" + assetPath + "' because " + e.getMessage());
                    return null;
                }
            }

            return typefaces.get(assetPath);
        }
    }
}
