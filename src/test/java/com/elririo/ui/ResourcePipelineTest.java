/*
 * Checks that resources and configuration reach the code as they are packaged. A string id
 * constant must map to its resource entry both ways. The Robolectric application must be the
 * AppStateManager instance, and its settings must match the packaged config asset.
 */
package com.elririo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;
import java.io.InputStream;
import java.util.Properties;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The resources that aapt packages are found under the ids that the code's constants hold. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    @Test
    public void fixedStringIdResolvesToItsResource() {
        Application app = RuntimeEnvironment.getApplication();
        // Checked both ways: the constant resolves to the entry name, and the name resolves back
        // to the same constant.
        assertEquals("app_name", app.getResources().getResourceEntryName(StringResources.app_name));
        assertEquals(StringResources.app_name, app.getResources().getIdentifier("app_name", "string", app.getPackageName()));
    }

    @Test
    public void applicationClassReadsTheConfigAssetThroughSettingsManager() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The running application must be the same object that AppStateManager.getInstance
        // returns.
        assertSame(app, AppStateManager.getInstance());
        Properties config = new Properties();
        // The asset is read directly, so the expected value comes from the packaged file and not
        // from SettingsManager.
        InputStream in = app.getAssets().open("alert_config.properties");
        try {
            config.load(in);
        } finally {
            // Closed in finally, so the stream is released even if load throws.
            in.close();
        }
        // The SERVER_URL in the asset must be what SettingsManager reports.
        assertEquals(config.getProperty("SERVER_URL"), SettingsManager.getInstance().getServerUrl());
    }
}
