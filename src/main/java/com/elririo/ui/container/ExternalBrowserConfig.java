/*
 * Reads the raw resource external_browser_config as UTF-8 JSON. It keeps the top-level
 * callback_statement string and the sub-object named by configName. A missing section becomes an
 * empty object. Any failure while reading or parsing also leaves an empty object, so getUrl() and
 * getBrandId() return empty strings instead of throwing.
 */
package com.elririo.ui.container;

import com.elririo.utils.StorageUtils;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.io.InputStream;

import org.json.JSONObject;

class ExternalBrowserConfig {
    String configName;
    JSONObject config;
    String callbackStatement;

    ExternalBrowserConfig(String configName) {
        try {
            this.configName = configName;
            // getIdentifier looks the resource up by name in the package from getPackageName2().
            // It returns 0 when the resource is absent; openRawResource then throws, and the catch
            // block supplies an empty config.
            int configId = AppStateManager.getInstance()
                    .getApplicationContext().getResources()
                    .getIdentifier("external_browser_config", "raw",
                            SettingsManager.getInstance().getPackageName2());
            InputStream inputStream = AppStateManager.getInstance()
                    .getApplicationContext().getResources()
                    .openRawResource(configId);
            String configFile = new String(
                    StorageUtils.readStream(inputStream), "UTF-8");
            this.config = new JSONObject(configFile);
            if (this.config != null) {
                this.callbackStatement = this.config
                        .optString("callback_statement");
                this.config = this.config.optJSONObject(this.configName);
                if (this.config == null) {
                    this.config = new JSONObject();
                }
            }
        } catch (Exception e) {
            this.config = new JSONObject();
        }
    }

    public String getUrl() {
        return config.optString("url");
    }

    public String getBrandId() {
        return config.optString("brand_id");
    }
}
