// Stand-in for the ZXing barcode capture screen (a camera device): a plain Activity with the hooks
// its subclass overrides, under the names it calls. No camera runs; a code handed to a(String) is
// returned to the caller as extra "res" with RESULT_OK.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    /** The viewfinder view (id viewfinder_view of the app's layout). */
    protected View b_3;
    /** Set once the preview surface exists. */
    protected boolean c_3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        b();
        c();
        a();
    }

    @Override
    protected void onResume() {
        super.onResume();
        d();
    }

    @Override
    protected void onPause() {
        h();
        super.onPause();
    }

    /** Sets the content view. */
    protected void b() {
    }

    /** Finds the controls. */
    protected void c() {
    }

    /** Setup after the layout is set. */
    protected void a() {
        b_3 = findViewById(getResources().getIdentifier("viewfinder_view", "id", getPackageName()));
    }

    /** Starts scanning on resume. */
    protected void d() {
    }

    /** Starts the camera preview on the surface; there is no camera here. */
    protected void a(SurfaceHolder holder) {
    }

    /** Stops scanning. */
    protected void h() {
    }

    /** A decoded code: handed back to the caller. */
    protected void a(String text) {
        setResult(RESULT_OK, new Intent().putExtra("res", text));
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the flag is set, so no preview starts on the new surface; the ZXing screen opens
        // the camera once its surface exists.
        c_3 = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        c_3 = false;
    }
}
