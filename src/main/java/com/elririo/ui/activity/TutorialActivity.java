/*
 * Shows a tutorial as a sequence of full-screen images and finishes once currentPage passes the
 * last page. Listeners built with this activity change the page. The index survives recreation
 * through the saved state, and onStart redraws the current page.
 */
package com.elririo.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;
import com.elririo.utils.BitmapUtils;

public class TutorialActivity extends BaseAlertActivity {
	int currentPage;
	private Bitmap bitmap;
	private ImageView imageView;
	private View toolbar;

	/**
	 * Pages 0 to 3 decode an image; page 0 shows the toolbar, page 1 hides it, and pages 2 and 3
	 * leave it unchanged. Any other index clears the image, recycles the old bitmap and finishes.
	 * The old bitmap is recycled only after the view holds the new one.
	 */
	final void showPage() {
		Bitmap oldBytes = bitmap;
		switch(currentPage) {
			case 0:
				bitmap = BitmapUtils.decodeResourceSampled(getResources(),Drawable2.icon);
				toolbar.setVisibility(View.VISIBLE);
			break;
			case 1:
				bitmap = BitmapUtils.decodeResourceSampled(getResources(),Drawable2.icon);
				toolbar.setVisibility(View.INVISIBLE);
			break;
			case 2:
				bitmap = BitmapUtils.decodeResourceSampled(getResources(),Drawable2.icon);
			break;
			case 3:
				bitmap = BitmapUtils.decodeResourceSampled(getResources(),Drawable2.icon);
			break;
			default:
				imageView.setImageBitmap(null);
				BitmapUtils.recycleBitmap(oldBytes);
				finish();
				return;
		}
		imageView.setImageBitmap(bitmap);
		BitmapUtils.recycleBitmap(oldBytes);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout2.tutorial);
		if(savedInstanceState != null) {
			// Restores the page under the same "index" key that onSaveInstanceState writes.
			currentPage = savedInstanceState.getInt("index");
		} else {
			currentPage = 0;
		}
		imageView = (ImageView) findViewById(ViewIds.image);
		imageView.setOnClickListener(new TutorialNextClickListener(this));
		toolbar = findViewById(ViewIds.toolbar);
		View tutorial = toolbar.findViewById(ViewIds.tutorial);
		tutorial.setOnClickListener(new TutorialRestartListener(this));
		View done = toolbar.findViewById(ViewIds.cancel_button);
		done.setOnClickListener(new TutorialFinishListener(this));
    }

	@Override
    protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("index",currentPage);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Redrawing here restores the image each time the activity becomes visible again.
		showPage();
	}
}
