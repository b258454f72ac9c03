/*
 * Holds the app's skin settings, read from the raw resource named "skin" and parsed as one JSON
 * object. The single instance retries the load on each access until an application context exists,
 * then keeps the parsed object. Scalar values are looked up by slash-separated paths. The
 * navigation menu, account sections and social networks are built from the object on first request
 * and then cached.
 */
package com.elririo.utils.settings;

import com.elririo.model.SocialNetworkType;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the skin configuration from the "skin" raw resource and allows retrieving the configured values.
 */
public class AlertSkinConfig {
	private static AlertSkinConfig instance = new AlertSkinConfig();
	private JSONObject config;
	private List<AlertActivityDef> navMenuItems;
	private List<AccountSection> accountSections;
	private List<AlertSocialNetworkDef> socialNetworks;
	
	private AlertSkinConfig() {
		loadConfig();
	}
	
	public static AlertSkinConfig getInstance() {
		instance.loadConfig();
		return instance;
	}

	private synchronized void loadConfig() {
		// Both checks are needed. Without a context the resource can't be found, and a non-null
		// config means an earlier load succeeded. A failed read or parse leaves config null, so
		// the next call tries again.
		if (AppStateManager.getInstance().getApplicationContext() != null && config == null) {
			try {
				int resourceId = AppStateManager.getInstance().getApplicationContext().getResources()
						.getIdentifier("skin", "raw", SettingsManager.getInstance().getPackageName2());
				
				InputStream resource = AppStateManager.getInstance().getApplicationContext().getResources().openRawResource(resourceId);
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
		        byte[] buffer = new byte[4096];
		        int len = resource.read(buffer, 0, buffer.length);
		        // read returns -1 at the end of the stream, which ends the loop. The bytes are
		        // gathered first so the whole file is decoded as UTF-8 in one piece.
		        while (len > 0) {
		        	bout.write(buffer, 0, len);
		        	len = resource.read(buffer, 0, buffer.length);
		        }
		        
				JSONObject jsonObject = new JSONObject(new String(bout.toByteArray(), "UTF-8"));
				config = jsonObject;
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/**
	 * Parses the string found at the path. A missing key yields an empty string, which fails to
	 * parse, so dflt is returned; the same happens for text such as "abc".
	 */
	public double getDouble(String path, double dflt) {
		double result = dflt;
		String s = getString(path);
		if (s != null) {
			try {
				result = Double.parseDouble(s);
			} catch (NumberFormatException nfe) {
				// invalid number
			}
		}
		return result;
	}

	public long getLong(String path, long dflt) {
		long result = dflt;
		String s = getString(path);
		if (s != null) {
			try {
				result = Long.parseLong(s);
			} catch (NumberFormatException nfe) {
				// invalid number
			}
		}
		return result;
	}

	public String getString(String path) {
		return getStringAtPath(path.split("/"));
	}

	public String getStringAtPath(String... path) {
		if (config == null) {
			loadConfig();
		}

		String value = "";
		if (config != null) {
			JSONObject currentObj = config;
			// Steps into nested objects for every segment except the last; for example, "a/b"
			// reads key b inside object a. If an intermediate object is missing, currentObj
			// becomes null and "" is returned.
			for (int i=0; i<path.length; i++) {
				if (currentObj != null) {
					if (i == path.length-1) {
						value = currentObj.optString(path[i]);
						if (value == null) {
							value = "";
						}
					} else {
						currentObj = currentObj.optJSONObject(path[i]);
					}
				}
			}
		}
		return value;
	}
	
	public List<AlertActivityDef> getNavMenu() {
		if (config == null) {
			loadConfig();
		}
		
		// Returns null while config can't be loaded. Once the list is built, the same list is
		// returned on every call.
		if (navMenuItems == null && config != null) {
			List<AlertActivityDef> navMenuItems = new ArrayList<AlertActivityDef>();
			
			JSONArray navMenuConfig = config.optJSONArray("nav_menu");
			if (navMenuConfig != null) {
				for (int i=0; i<navMenuConfig.length(); i++) {
					JSONObject menuItem = navMenuConfig.optJSONObject(i);
					if (menuItem != null) {
						AlertActivityDef navMenuItem = new AlertActivityDef(menuItem);
						navMenuItems.add(navMenuItem);
					}
				}
			}
			
			this.navMenuItems = navMenuItems;
		}
		
		return navMenuItems;
	}
	
	public List<AccountSection> getAccountSections() {
		if (config == null) {
			loadConfig();
		}
		
		if (config != null && accountSections == null) {
			List<AccountSection> sections = new ArrayList<AccountSection>();
			
			JSONObject account = config.optJSONObject("account");
			if (account != null) {
				JSONArray jsections = account.optJSONArray("sections");
				if (jsections != null && jsections.length() > 0) {
					for (int i=0; i<jsections.length(); i++) {
						JSONObject jsection = jsections.optJSONObject(i);
						AccountSection section = new AccountSection(jsection);
						sections.add(section);
					}
				}
			}
			
			this.accountSections = sections;
		}
		
		return accountSections;
	}
	
	public List<AlertSocialNetworkDef> getSocialNetworks() {
		if (config == null) {
			loadConfig();
		}
		
		if (config != null && socialNetworks == null) {
			List<AlertSocialNetworkDef> networks = new ArrayList<AlertSocialNetworkDef>();
			
			JSONObject jsocial = config.optJSONObject("social");
			if (jsocial != null) {
				JSONArray jorder = jsocial.optJSONArray("order");
				// Without a non-empty order array, all keys of the social object are used, in
				// whatever order names() yields. A key such as "order", whose value is not an
				// object, is skipped below.
				if (jorder == null || jorder.length() == 0) {
					jorder = jsocial.names();
				}
				if (jorder != null && jorder.length() > 0) {
					for (int i=0; i<jorder.length(); i++) {
						String key = (String) jorder.opt(i);
						JSONObject jnetwork = jsocial.optJSONObject(key);
						if (jnetwork != null && SocialNetworkType.fromTag(key) != SocialNetworkType.Unknown) {
							AlertSocialNetworkDef socialNetwork = new AlertSocialNetworkDef(jnetwork, SocialNetworkType.fromTag(key));
							networks.add(socialNetwork);
						}
					}
				}
			}
			
			this.socialNetworks = networks;
		}
		
		return socialNetworks;
	}
}
