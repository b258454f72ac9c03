/*
 * Resolves the app's folder and its temp subfolder on external storage, both named after the app
 * name from AppStateManager. It also writes bitmaps there as PNG and reads whole streams into byte
 * arrays. Folder lookups return null when storage is not mounted, or when the folder is missing
 * and is not or cannot be created.
 */
package com.elririo.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.elririo.utils.settings.AppStateManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StorageUtils {

	/**
	 * Built once when the class loads, so AppStateManager must know the app name by then.
	 */
	private static final String appDir = "/"+ AppStateManager.getInstance().getAppName() +"/";
	private static final String tempDir = appDir + "temp/";
	
	public static File getTempFolder() {
		// The temp folder is created whenever it is missing.
		return resolveDirectory(true, tempDir);
	}
	
	public static File getPictureFolder(boolean create) {
		return resolveDirectory(create, appDir);
	}

	private static File resolveDirectory(boolean create, String path) {
		File directory = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// The path begins with a slash, so it is added straight onto the storage root.
			File candidate = new File(Environment.getExternalStorageDirectory() + path);
			if (candidate.exists())
				directory = candidate;
			else if (create && candidate.mkdirs())
				directory = candidate;
		}
		return directory;
	}

	public static boolean saveBitmap(Bitmap bitmap, File file) {
		if (bitmap != null && file != null)
			try {
				FileOutputStream fos = new FileOutputStream(file);
				// PNG is lossless, so the quality value 100 has no effect.
				boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
				if (!compressed)
					return false;
				// The bitmap is recycled only after a successful write, so the caller must not use
				// it after true; after false or an exception it is left as it was.
				BitmapUtils.recycleBitmap(bitmap);
				return true;
			} catch (Exception e) {
			}
		return false;
	}

	public static byte[] readStream(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// Chunks of up to 8192 bytes are appended until read returns -1 at end of stream, and a
		// return of 0 also ends the loop; the stream is not closed here.
		int bytesRead = is.read(buffer, 0, buffer.length);
		while (bytesRead > 0) {
			bos.write(buffer, 0, bytesRead);
			bytesRead = is.read(buffer, 0, buffer.length);
		}
		return bos.toByteArray();
	}
}
