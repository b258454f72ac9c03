package com.elririo.services;

import android.content.Context;

import com.elririo.model.UserInfo;
import com.elririo.utils.BitmapUtils;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Date;

/**
 * The CacheManager is used to cache files such as JSON responses.
 *
 */
public class CacheManager {

    /**
     * Created eagerly at class load; the constructor's loadToken sees a null context if the
     * application context is not yet available, leaving token null until checkToken retries.
     */
    private static CacheManager instance = new CacheManager();
	
	private Context context;
	private String token = null;
	
	private CacheManager() {
		loadToken();
	}
	
	public static CacheManager getInstance() {
		return instance;
	}
	
	/**
	 * Same key as keyFor(url, 0), so a plain URL and radius 0 share one cache entry.
	 */
	static String keyFor(String url) {
	    return keyFor(url, 0);
	}
	
	/**
	 * Folds the radius into the URL before hashing so each radius gets its own file; the key is a
	 * decimal String.hashCode, so distinct URLs can collide.
	 */
	static String keyFor(String url, int showRadius) {
	    url = BitmapUtils.appendQueryParams(url, Arrays.asList("radius"), Arrays.asList(String.valueOf(showRadius)));
	    return String.valueOf(url.hashCode());
	}
	
	/**
	 * Concatenates without a separator, so ("ab","c") and ("a","bc") give the same hash.
	 */
	static String pairHash(String url, String fullUrl) {
	    return String.valueOf((url + fullUrl).hashCode());
	}
	
	/**
	 * On a missing file or any read error the token becomes empty rather than null, so checkToken
	 * will not reload it again.
	 */
	private void loadToken() {
	    Context context = getContext();
	    if (context != null) {
	        String fileName = context.getFilesDir() + "/alert.cacheToken";
	        File tokenFile = new File(fileName);
	        try {
	            if (tokenFile.exists()) {
	                FileInputStream input = new FileInputStream(tokenFile);
	                ByteArrayOutputStream output = new ByteArrayOutputStream();
	                int readBytes = 0;
	                int bufSize = 512;
	                byte[] buffer = new byte[bufSize];
	                readBytes = input.read(buffer, 0, bufSize);
	                while (readBytes > 0) {
	                    output.write(buffer, 0, readBytes);
	                    readBytes = input.read(buffer, 0, bufSize);
	                }
	                input.close();
                    token = new String(output.toByteArray(), "UTF-8");
	            } else {
	                token = "";
	            }
	        } catch (Exception ex) {
	            token = "";
	        }
	    }
	}
	
	/**
	 * checkToken runs before the field is overwritten so a changed identity wipes the cache first;
	 * write failures are ignored, leaving only the in-memory token.
	 */
	private void saveToken(String token) {
	    checkToken(token);
	    this.token = token;
	    String fileName = getContext().getFilesDir() + "/alert.cacheToken";
	    try {
	        FileOutputStream output = new FileOutputStream(fileName);
            output.write(this.token.getBytes("UTF-8"));
            output.close();
	    } catch (Exception ex) {
	    }
	}
	
	private File getCacheDir2() {
		return getContext().getCacheDir();
	}
	
	/**
	 * A null field means loadToken has not succeeded yet; any difference from the stored token,
	 * including null versus empty, clears all cached files.
	 */
	private void checkToken(String token) {
	    if (this.token == null) {
	        loadToken();
	    }
	    if (TextHelper.notEqualsNullSafe(this.token, token)) {
	        //flush cuz the token has changed.
	        clear();
	    }
	}
	
	private Context getContext() {
		if (context == null) {
			context = AppStateManager.getInstance().getApplicationContext();
		}
		return context;
	}
	
	private String getCachePath(String fileName) {
		return getCacheDir2().getAbsolutePath() + "/" + fileName;
	}
	
	/**
	 * Clear local cache
	 */
	public void clear() {
		// listFiles returns null if the directory cannot be read, which this loop does not guard
		// against. Only direct children are deleted.
		File[] dirFiles = getCacheDir2().listFiles();
		for (int i = 0; i < dirFiles.length; i++) {
			dirFiles[i].delete();
		}
		// Removing the token file makes the next loadToken yield an empty token.
		File tokenFile = new File(getContext().getFilesDir() + "/alert.cacheToken");
		if (tokenFile.exists()) {
	        tokenFile.delete();
		}
	}
	
	/**
	 * The account UID takes priority; the refresh token is the identity only when the UID is
	 * blank.
	 */
	void updateToken(UserInfo info) {
	    if (TextHelper.isNotBlank(info.getAlertUID())) {
	        saveToken(info.getAlertUID());
	    } else {
	        saveToken(info.getRefreshToken());
	    }
	}
	
	/**
	 * Save a file to cache
	 * @param fileContents the contents of the file to save
	 * @param fileName the name of the file
	 */
	void saveFile(byte[] fileContents, String fileName) {
		try {
		    String fullPath = getCachePath(fileName);
            File file = new File(fullPath);
            // Written aside, then renamed over the entry, so a reader on another thread never gets
            // a half-written file; the new file's modification time is the entry's age, which
            // isFresh and readFile use.
            File part = File.createTempFile("entry", ".part", file.getParentFile());
			FileOutputStream output = new FileOutputStream(part);
			output.write(fileContents);
			output.close();
			if (!part.renameTo(file)) {
				part.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Forcefully expire a file from cache.
	 * @param fileName the filename of the file to expire
	 * @return whether the file existed before expiring
	 */
	boolean expire(String fileName) {
		boolean isExpired = false;
		try {			
			String fullPath = getCachePath(fileName);
			File file = new File(fullPath);
			if (file.exists()) {
				isExpired = true;
				// A timestamp of 0 makes the file older than any positive TTL, while reads with
				// expires <= 0 still return it.
				file.setLastModified(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isExpired;
	}
	
	/**
	 * Check if a file is in cache and unexpired.
	 * @param fileName the name of the file to check
	 * @param expires the time to live in milliseconds. Pass 0 to ignore.
	 * @return whether the file is in cache and unexpired.
	 */
	boolean isFresh(String fileName, long expires) {
        String fullPath = getCachePath(fileName);
        File file = new File(fullPath);
        // expires <= 0 accepts any age. Example: written 10 minutes ago with expires 15 minutes,
        // 600000 < 900000, so fresh.
        return file.exists() && (expires <= 0 || new Date().getTime() - file.lastModified() < expires);
	}
	
	boolean deleteFile(String fileName) {
		boolean success = false;
		try {
			String fullPath = getCachePath(fileName);
			File file = new File(fullPath);
			if (file.exists()) {
				file.delete();
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * Read a file from cache.
	 * @param fileName the name of the file to read
	 * @return the file's contents as a byte array. Returns null if the file didn't exist or is expired.
	 */
	byte[] readFile(String fileName, long expires) {
		byte[] result = null;
		String fullPath = getCachePath(fileName);
        File file = new File(fullPath);
        // Same freshness test as isFresh; callers pass -1 to read stale data as a fallback.
        if (file.exists() && (expires <= 0 || new Date().getTime() - file.lastModified() < expires)) {
            FileInputStream input = null;
        	try {
        		input = new FileInputStream(file);
        		byte[] buffer = new byte[8192];
        		ByteArrayOutputStream output = new ByteArrayOutputStream();
        		int bytesRead = input.read(buffer, 0, 8192);
        		while (bytesRead > 0) {
        			output.write(buffer, 0, bytesRead);
        			bytesRead = input.read(buffer, 0, 8192);
        		}
        		result = output.toByteArray();
        	} catch (Exception e) {
        	} finally {
        		// input is null if opening failed; the resulting exception is swallowed here.
        		try {
        			input.close();
        		} catch (Exception ex) {
        		}
        	}
        }
		return result;
	}
	
	File[] listFiles2() {
		File cacheDir = getCacheDir2();
		// Returns an empty array rather than null when the cache directory is absent.
		return cacheDir.exists() && cacheDir.isDirectory() ? cacheDir.listFiles() : new File[0];
	}
	
}
