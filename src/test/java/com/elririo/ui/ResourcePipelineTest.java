package com.elririo.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The resources that aapt packages are found under the ids that the code's constants hold. */
@RunWith(RobolectricTestRunner.class)
// The manifest's application class waits on the exclusion list; a plain Application stands in until it builds.
@Config(application = Application.class)
public class ResourcePipelineTest {

    @Test
    public void fixedStringIdResolvesToItsResource() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("app_name", app.getResources().getResourceEntryName(StringResources.app_name));
        assertEquals(StringResources.app_name, app.getResources().getIdentifier("app_name", "string", app.getPackageName()));
    }
}
