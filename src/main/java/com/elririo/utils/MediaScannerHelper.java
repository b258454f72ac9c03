/*
 * Asks the system media scanner to index one file. scanFile stores the file and connects; the scan
 * is issued when the connection callback arrives, and the connection is closed once the scan
 * completes.
 */
package com.elririo.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class MediaScannerHelper implements MediaScannerConnection.MediaScannerConnectionClient {

	private MediaScannerConnection connection;
	private File file;

	public MediaScannerHelper(Context context) {
		connection = new MediaScannerConnection(context, this);
	}

	public void scanFile(File file) {
		this.file = file;
		connection.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		connection.scanFile(file.getAbsolutePath(), null);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		connection.disconnect();

	}

}
