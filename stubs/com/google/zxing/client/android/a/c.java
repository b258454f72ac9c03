// Stand-in for the ZXing capture screen's camera manager, under the name the app calls
// (com.google.zxing.client.android.a.c): there is no camera, so its calls do nothing.
package com.google.zxing.client.android.a;

import android.view.View;

public final class c {

    private static final c INSTANCE = new c();

    private c() {
    }

    /** The camera manager. */
    public static c a() {
        return INSTANCE;
    }

    /** Hands the manager a view; unused without a camera. */
    public void a(View view) {
    }
}
