/*
 * Opens the camera in onResume and releases it in onPause. The preview is drawn on a SurfaceView,
 * and the holder callback restarts the preview once the surface exists. takePhoto turns
 * topDirection into a rotation angle before asking the camera for a picture. The picture
 * callbacks, CameraHandler, the orientation listener and the click listeners are separate classes
 * that call the package-level methods here. calculateInSampleSize, rotateBitmap and saveBitmap
 * hold no state of their own.
 */
package com.elririo.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Takes a photo with the back camera over the chosen overlay and saves it as PNG to the
 * MediaStore.EXTRA_OUTPUT uri, then returns RESULT_OK.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {

	enum DeviceTopDirection {
		TOP, BOTTOM, LEFT, RIGHT
	}

	int orientationState = 1;
	DeviceTopDirection topDirection = DeviceTopDirection.TOP;
	/**
	 * Set by takePhoto just before each capture to 0, 90, 180 or 270 degrees.
	 */
	int rotation;
	Uri outputPath;
	TextView flashButton;
	View flashOptions;
	View shutterButton;
	ImageView pictureView;
	ImageView overlayView;
	/**
	 * Null while paused or after opening failed; every method that uses it checks for null first.
	 */
	private Camera camera;
	private SurfaceHolder holder;
	private DeviceOrientationListener orientationListener;
	private final CameraHandler handler = new CameraHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout2.camera_view);
		// Null when the caller passed no EXTRA_OUTPUT, and saveBitmap then returns false.
		outputPath = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		pictureView = (ImageView) findViewById(ViewIds.front_photo);
		// The overlay and the picture share one image view.
		overlayView = pictureView;
		Uri overlayUri = getIntent().getParcelableExtra("overlayUri");
		if (overlayUri != null) {
			// decodeFile returns null for a path it cannot decode, which leaves the image view
			// empty.
			overlayView.setImageBitmap(BitmapFactory.decodeFile(overlayUri.getPath()));
		}
		flashButton = (TextView) findViewById(ViewIds.current_flash_mode);
		flashOptions = findViewById(ViewIds.flash_modes);
		shutterButton = findViewById(ViewIds.take_photo);
		flashButton.setOnClickListener(new ShowOptionsOnClickListener(this));
		FlashModeOnClickListener flashListener = new FlashModeOnClickListener(this);
		findViewById(ViewIds.flash_on).setOnClickListener(flashListener);
		findViewById(ViewIds.flash_off).setOnClickListener(flashListener);
		findViewById(ViewIds.flash_auto).setOnClickListener(flashListener);
		shutterButton.setOnClickListener(new TakePhotoOnClickListener(this));
		holder = ((SurfaceView) findViewById(ViewIds.preview)).getHolder();
		holder.addCallback(this);
		orientationListener = new DeviceOrientationListener(this, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Camera.open throws when the camera is busy or unavailable and returns null when there is
		// no back camera; both paths reach the dialog below.
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			CameraCancelDialogListener listener = new CameraCancelDialogListener(this);
			new AlertDialog.Builder(this).setMessage(StringResources.msg_camera_framework_bug)
					.setPositiveButton(android.R.string.ok, listener).setOnCancelListener(listener).show();
			// Returning early leaves the orientation listener off and starts no preview while no
			// camera is held.
			return;
		}
		orientationListener.enable();
		restartPreview();
	}

	@Override
	protected void onPause() {
		orientationListener.disable();
		// Releasing here frees the camera for other apps; onResume opens it again.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	/**
	 * Runs from onResume and again from surfaceCreated, since the surface may not exist yet when
	 * the camera opens; with no camera it does nothing.
	 */
	final void restartPreview() {
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			// the preview stays dark; a photo can still be taken
		}
		camera.startPreview();
		// The shutter is only enabled once a preview has been started.
		shutterButton.setEnabled(true);
	}

	final void takePhoto() {
		if (camera == null) {
			// With no camera the shutter is turned back on and no picture is taken.
			shutterButton.setEnabled(true);
			return;
		}
		// Example: top side TOP gives 90 degrees, RIGHT 180 and BOTTOM 270, while LEFT falls to
		// the default 0.
		switch (topDirection) {
		case TOP:
			rotation = 90;
			break;
		case RIGHT:
			rotation = 180;
			break;
		case BOTTOM:
			rotation = 270;
			break;
		default:
			rotation = 0;
		}
		handler.sendEmptyMessage(1);
		// The callbacks are the shutter, raw and JPEG callbacks in Camera.takePicture's order, so
		// only the third receives the compressed image.
		camera.takePicture(new ShutterSilentCallback(this), new PictureDiscardCallback(this), new PictureSaveCallback(this));
	}

	final void updateFlashMode(String mode) {
		if (camera == null) {
			return;
		}
		// Parameters are read, changed and written back whole, since Camera applies a complete
		// Parameters object.
		Camera.Parameters parameters = camera.getParameters();
		parameters.setFlashMode(mode);
		camera.setParameters(parameters);
	}

	/**
	 * Turns the view from one angle to another, fading it out and in when animated.
	 */
	final void fadeAndRotate(View view, int fromDegrees, int toDegrees, boolean animate) {
		AnimationSet set = new AnimationSet(true);
		// Rotates about the view's centre, half of its own width and height.
		set.addAnimation(new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
		if (animate) {
			AlphaAnimation fade = new AlphaAnimation(1f, 0f);
			// One reverse repeat fades from 1 to 0 and back to 1, so the view ends fully visible.
			fade.setRepeatCount(1);
			fade.setRepeatMode(Animation.REVERSE);
			set.addAnimation(fade);
		}
		// With a duration of 0 and fill-after, the view turns at once and stays at toDegrees.
		set.setDuration(animate ? 300 : 0);
		set.setFillAfter(true);
		view.startAnimation(set);
	}

	/**
	 * The smallest power of two that brings the decoded data under the given size.
	 */
	final int calculateInSampleSize(int dataLength, int maxLength) {
		int sampleSize = 1;
		// Sampling by n in each dimension divides the data by n squared, and the long casts keep
		// that square from overflowing int. Example: 10,000,000 against a limit of 3,000,000 fails
		// at 1, then 2 gives 2,500,000, so 2 is returned.
		while ((long) dataLength / ((long) sampleSize * sampleSize) > maxLength) {
			sampleSize *= 2;
		}
		return sampleSize;
	}

	final Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		// A null bitmap or a multiple of 360, 0 included, returns the same bitmap rather than a
		// copy.
		if (bitmap == null || degrees % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// filter true smooths the rotated pixels, and the input bitmap is left as it is.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Writes the bitmap as PNG to the file the uri names.
	 */
	static boolean saveBitmap(Bitmap bitmap, Uri uri) {
		if (bitmap == null || uri == null) {
			return false;
		}
		// try-with-resources closes the stream on every path, including when compress returns
		// false.
		try (OutputStream out = new FileOutputStream(new File(uri.getPath()))) {
			// PNG is lossless, so the quality value 100 has no effect on it.
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			// A missing directory or an unwritable path makes FileOutputStream throw, which ends
			// in false here.
			return false;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// This is where the preview starts once the surface is ready after onResume has already
		// opened the camera.
		restartPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
	}
}
