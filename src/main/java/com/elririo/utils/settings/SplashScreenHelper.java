/*
 * Keeps the most recently downloaded splash image and its URL, and saves both by Java
 * serialization to the private file splash_screen.dat so they survive restarts. getInstance
 * restores that saved object or creates a new one. fetchImage starts a download only for a new
 * URL, and the success callback stores the bytes and writes the file again.
 */
package com.elririo.utils.settings;

import android.content.Context;

import com.elririo.services.BaseHttpService;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ImageRequest;
import com.elririo.services.ServiceRequest;
import com.elririo.utils.TextHelper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SplashScreenHelper implements ServiceCallback, Serializable {
	private static final long serialVersionUID = 4178174004314598929L;
	private static SplashScreenHelper instance = null;
	private String currentUrl = "";
	private byte[] currentImage = null;
	private transient Context context = null;
	
	private SplashScreenHelper() {
		
	}
	
	public static synchronized SplashScreenHelper getInstance(Context context) {
		if (instance == null) {
			try {
				FileInputStream input = context.openFileInput("splash_screen.dat");
				ObjectInputStream objIn = new ObjectInputStream(input);
				Object savedSplashScreenHelper = objIn.readObject();
				if (savedSplashScreenHelper != null && savedSplashScreenHelper instanceof SplashScreenHelper) {
					SplashScreenHelper.instance = (SplashScreenHelper) savedSplashScreenHelper;
				}
			} catch (Throwable t) {
				// Any failure, such as a missing or unreadable file, falls back to a fresh, empty
				// helper.
				instance = null;
			}
			if (instance == null) {
				instance = new SplashScreenHelper();
			}
		}
		// context is transient, so a deserialized instance has none. It is set on every call
		// because save needs it.
		instance.context = context;
		return instance;
	}
	
	private synchronized void save() {
		try {
			FileOutputStream output = context.openFileOutput("splash_screen.dat", Context.MODE_PRIVATE);
			ObjectOutputStream objOut = new ObjectOutputStream(output);
			objOut.writeObject(this);
			objOut.close();
		} catch (Throwable t) {
			
		}
	}

	@Override
	public void onFailure(ServiceRequest request, Exception error) {
	}

	@Override
	public void onSuccess(ServiceRequest request, Object result) {
		if (request instanceof ImageRequest) {
			this.currentUrl = ((ImageRequest) request).getImageUrl();
			this.currentImage = (byte[]) result;
			save();
		}
	}
	
	public void fetchImage(String url) {
		// Skips blank URLs and the URL already cached. For example, if currentUrl equals url, no
		// request is made, while a different URL starts a forced refresh.
		if (TextHelper.isNotBlank(url) && (TextHelper.isBlank(currentUrl) || !currentUrl.equals(url))) {
			ImageRequest imageRequest = ServiceFactory.getInstance().createImageRequest();
			((BaseHttpService) imageRequest).setCallback(this);
			imageRequest.setImageUrl(url);
			imageRequest.setForceRefresh(true);
			imageRequest.start();
		}
	}

	public byte[] getCurrentImage() {
		return currentImage;
	}
}
