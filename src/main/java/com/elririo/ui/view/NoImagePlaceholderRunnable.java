/*
 * Replaces a failed image with a no-image layout. It hides the progress bar and the image,
 * inflates the placeholder and wires its try-again button to the retry listeners. It then adds the
 * placeholder to the IndexedImageView and signals that loading is complete.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;

/**
 * Utility Runnable to add a 'no image placeholder' view, which also has a 'refresh' button to try and reload the image.
 *
 */
class NoImagePlaceholderRunnable implements Runnable {
	final IndexedImageView imageView;
	NoImagePlaceholderRunnable(IndexedImageView v) {
		imageView = v;
	}
	@Override
	public void run() {
		imageView.progressBar.setVisibility(View.GONE);
		imageView.imageView.setVisibility(View.GONE);
		LayoutInflater inflater = (LayoutInflater) imageView.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout customLayout = (LinearLayout) inflater.inflate(Layout2.noimage_with_refresh_button, null);
		Button refreshBtn = (Button) customLayout.findViewById(ViewIds.try_again);
		// The click listener receives the placeholder layout so it can remove it when a retry goes
		// ahead.
		refreshBtn.setOnClickListener(new RetryClickListener(this,customLayout));
		refreshBtn.setOnTouchListener(new RetryTouchListener(this));
		imageView.addView(customLayout);
		imageView.onLoadComplete();
	}
}
