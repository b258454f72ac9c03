package com.elririo.utils.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.elririo.utils.TextHelper;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Currency;
import java.util.Locale;
import java.util.PropertyResourceBundle;

/**
 * Class for accessing app-wide settings 
 *
 */
public class SettingsManager {
	private static SettingsManager instance = new SettingsManager();
	private String gcmSenderId;
	private int logLevel = 2;
	private PropertyResourceBundle propertiesBundle = null;

	private String appVersion = null;
	private TriStateIndicator triState = TriStateIndicator.MAYBE;


	SettingsManager() {
	}
	
	/**
	 * Reads the assets properties file once and caches the bundle. Any failure is rethrown as an
	 * Error, so callers that do not catch Throwable crash when the file is missing. The stream is
	 * not closed if the parse throws.
	 */
	private PropertyResourceBundle loadProperties() {
		try {
			if (propertiesBundle == null) {
				Context parent = AppStateManager.getInstance().getApplicationContext();
		    	InputStream input = parent.getAssets().open("alert_config.properties");
				propertiesBundle = new PropertyResourceBundle(input);
	    		input.close();
			}
		} catch (Exception e) {
			Log.e("SettingsManager", "Settings file not found");
			throw new Error("Settings file not found");
		}
		return propertiesBundle;
	}
	
	
	/**
	 * Returns the singleton instance of this class 
	 */
	public static SettingsManager getInstance() {
		return instance;
	}
	
	/**
	 * Converts a String to MD5 hex (used for hashing device id)
	 * @param text the text to convert
	 * @return the MD5 hex of the text
	 */
	private String md5Hex(String text) {
		String md5Hex = "";
		try {
	        MessageDigest md5 = MessageDigest.getInstance("MD5");
		    md5.update(text.getBytes());
		    byte[] b = md5.digest();
		    StringBuffer result = new StringBuffer();
	        for (int i = 0; i < b.length; i++) {
	            int u = b[i] & 255;
	            if (u <= 15) {
	                result.append("0");
	            }
	            result.append(Integer.toHexString(u));
	        }
	        md5Hex = result.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return md5Hex;
	}

	
    /**
     * Gets the locale on the device
     * @return the Locale object for the current device locale
     */
    public Locale getLocale() {
    	return Locale.getDefault();
    }
	
	public boolean isGeofencingDebug() {
		boolean isDebug = false;
		try {
			// ResourceBundle.getString throws when the key is absent, so the catch treats a
			// missing key as false.
			String geofencingDebug = loadProperties().getString("GEOFENCING_DEBUG");
			isDebug = "true".equals(geofencingDebug);
		} catch (Throwable t) {
			isDebug = false;
		}
		return isDebug;
	}
	
	/**
	 * Tests for API level 11 or greater
	 * @return true if the current API level is 11 or greater
	 */
	public boolean supportsApi11() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
	
	/**
	 * Tests for API level 12 or greater
	 * @return true if the current API level is 12 or greater
	 */
	public boolean supportsApi12() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	}
	
	
	public String getDeepLinkHost(boolean stripTrailingSlashes) {
		String deepLinkPrefix = getDeepLinkPrefix();
		if (stripTrailingSlashes && deepLinkPrefix != null && deepLinkPrefix.endsWith("://")) {
			deepLinkPrefix = deepLinkPrefix.substring(0, deepLinkPrefix.length() - 3);
		}
		return deepLinkPrefix;
	}
	
	/**
	 * Sets the log level 
	 */
	public void setLogLevel(int level) {
		this.logLevel = level;
	}
	
	/**
	 * Gets the package name from the application context 
	 * @return the package name
	 */
	public String getPackageName2() {
		return AppStateManager.getInstance().getApplicationContext().getPackageName();
	}
	
	/**
	 * Prefers the hashed telephony id, then falls back to the hashed Wi-Fi MAC. Any exception, or
	 * no usable source, yields "unknown", so the result is never blank.
	 */
	public String getDeviceId() {
		String deviceId = "";
		try {
			Context parent = AppStateManager.getInstance().getApplicationContext();
			if (parent != null) {
				TelephonyManager tm = (TelephonyManager) parent.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {
					String rawDeviceId = tm.getDeviceId();
					if (TextHelper.isNotBlank(rawDeviceId)) {
						deviceId = md5Hex(rawDeviceId);
					}
				}
				if (TextHelper.isBlank(deviceId)) {
					WifiManager wm = (WifiManager) parent.getSystemService(Context.WIFI_SERVICE);
					if (wm != null) {
						WifiInfo wi = wm.getConnectionInfo();
						if (wi != null) {
							String wmac = wi.getMacAddress();
							if (TextHelper.isNotBlank(wmac)) {
								deviceId = md5Hex(wmac);
							}
						}
					}
				}
			}
		} catch (Throwable t) {
			deviceId = "";
		}
		if (!TextHelper.isNotBlank(deviceId)) {
			deviceId = "unknown";
		}
		return deviceId;
	}
	
	/**
	 * Gets the timeout for cached data
	 * @return the timeout
	 */
	public long getDataCacheTimeout() {
		// Throws if the key is missing or the value is not a valid long.
		return Long.parseLong(loadProperties().getString("DATA_CACHE_TIMEOUT"));
	}

	/**
	 * Gets the timeout for cached images
	 * @return the timeout
	 */
	public long getImageCacheTimeout() {
		return Long.parseLong(loadProperties().getString("IMAGE_CACHE_TIMEOUT"));
	}

    public String getImagesUrl() {
        return loadProperties().getString("IMAGES_URL");
    }

	/**
	 * Gets the server url from the application context
	 * @return the server url
	 */
	public String getServerUrl() {
		return loadProperties().getString("SERVER_URL");
	}
	
	/**
	 * Gets the app version
	 * @return the app version
	 */
	public String getAppVersion() {
		if (TextHelper.isBlank(this.appVersion)) {
			try {
		        PackageInfo pinfo = AppStateManager.getInstance().getApplicationContext().getPackageManager().getPackageInfo(getPackageName2(), 0);
		        this.appVersion = pinfo.versionName;
			} catch (Throwable t) {
				return "unknown";
			}
		}
		return this.appVersion;
	}
	
	/**
	 * Gets the Map API Key
	 * @return the map api key
	 */
	public String getMapApiKey() {
		return loadProperties().getString("MAP_API_KEY");
	}	
	
	/**
	 * Gets the current SocketTimeout
	 * @return the socket timeout
	 */
	public int getSocketTimeout() {
		// Throws if the key is missing or the value is not a valid int.
		return Integer.parseInt(loadProperties().getString("SOCKET_TIMEOUT"));
	}	
	
	/**
	 * Checks if the certificate check has been enabled
	 * @return true if the certificate check has been enabled,
	 * false otherwise
	 */
	public boolean isCertificateCheckEnabled() {
		// Only the exact lowercase string "true" enables the check, and a missing key throws. The
		// same rule applies to the other "true".equals flags below.
		return "true".equals(loadProperties().getString("CERTIFICATE_CHECK_ENABLED"));
	}	
	
	/**
	 * Gets the set log level
	 * @return the log level
	 */
	public int getLogLevel() {
		return this.logLevel;
	}
	
	/**
	 * Checks if Diagnostic Logging is enabled
	 * @return true if DIAGNOSTIC_LOG_ENABLED is set to true
	 */
	public boolean isDiagnosticLogEnabled() {
		return "true".equals(loadProperties().getString("DIAGNOSTIC_LOG_ENABLED"));
	}	

	/**
	 * Checks if network tracing is enabled
	 * @return true if NETWORK_TRACE_ENABLED is set to true
	 */
	public boolean isNetworkTraceEnabled() {
		return "true".equals(loadProperties().getString("NETWORK_TRACE_ENABLED"));
	}	

	/**
	 * Checks if logging of debug actions is enabled
	 * @return true if DEBUG_ACTION_LOG_ENABLED is set to true
	 */
	public boolean isDebugActionLogEnabled() {
		return "true".equals(loadProperties().getString("DEBUG_ACTION_LOG_ENABLED"));
	}	
	
	public boolean isImageMemoryLogEnabled() {
		return "true".equals(loadProperties().getString("IMAGE_MEMORY_LOG_ENABLED"));
	}	

	public boolean isPaypalSandbox() {
	    return "true".equals(loadProperties().getString("IS_PAYPAL_SANDBOX"));
	}
	
	public String getPaypalAppId() {
	    return loadProperties().getString("PAYPAL_APP_ID");
	}
	
	
	public String getAdvertisingId() {
		return AlertSkinConfig.getInstance().getString("aaid");
	}
	
	/**
	 * A missing GCM_SENDER key throws from getString rather than reaching the placeholder
	 * fallback. The placeholder is used only when the value is blank.
	 */
	public String getGcmSenderId() {
		if (TextHelper.isBlank(gcmSenderId)) {
			gcmSenderId = loadProperties().getString("GCM_SENDER");
		}
		if (TextHelper.isBlank(gcmSenderId)) {
			gcmSenderId = "GCM_SENDER_ID_PLACEHOLDER";
		}

		return gcmSenderId;
	}
	
	public String getDeepLinkPrefix() {
		String prefix = AlertSkinConfig.getInstance().getString("deep_link_prefix");
    	if (TextHelper.isBlank(prefix)) {
    		prefix = "alert://";
    	}

    	return prefix;
	}
	
	String getDefaultShopUrl() {
		return AlertSkinConfig.getInstance().getString("default_shop_url");
	}
	
	/**
	 * Skin flags are enabled only by the exact string "1".
	 */
	public boolean isTwitterLinkifyEnabled() {
		return "1".equals(AlertSkinConfig.getInstance().getString("linkify_twitter"));
	}
	
	/**
	 * Uses the US currency when the code is blank. An invalid ISO 4217 code throws
	 * IllegalArgumentException.
	 */
	public Currency getCurrency() {
		String currCode = loadProperties().getString("CURRENCY_CODE");
		return TextHelper.isNotBlank(currCode) ? Currency.getInstance(currCode) : Currency.getInstance(Locale.US);
	}

	
	/**
	 * @return the login plugin class name
	 */
	public String getLoginPluginClassName() {
		String loginPlugin = "";
		try {
			loginPlugin = loadProperties().getString("LOGIN_PLUGIN");
		} catch (Throwable t) {
			loginPlugin = "";
		}
		return loginPlugin;
	}
	
	/**
	 * The native shop (and with it receipts' repurchase) is on when the skin sets
	 * support_native_shop to "1".
	 */
	/** Sharing earns rewards when the app info turns social loyalty on. */
	public boolean shares() {
		return AppStateManager.getInstance().isSocialLoyaltyEnabled();
	}

	/** The loyalty tab links to a loyalty account unless the skin hides the brand link. */
	public boolean linksToLoyaltyAccount() {
		return !"1".equals(AlertSkinConfig.getInstance().getStringAtPath("loyalty", "brand", "hide_link"));
	}

	public boolean canShop() {
		return "1".equals(AlertSkinConfig.getInstance().getString("support_native_shop"));
	}

	public boolean isInterceptFbLinks() {
		return "1".equals(AlertSkinConfig.getInstance().getString("intercept_fb_links"));
	}

	/**
	 * Three-valued flag
	 */
	enum TriStateIndicator {
		YES,
		NO,
		MAYBE
	}
}
