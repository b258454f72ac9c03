/*
 * Drives LicenseDialogManager.checkUpgradeRequired from a status held in AppStateManager and
 * checks what the user sees. Status 0 passes silently, 1 passes with an upgrade toast, and -1 and
 * 2 are blocked by a dialog that cannot be cancelled. One test gets the status from a real profile
 * fetch instead, by overriding SettingsManager's private appVersion through reflection. Dialogs
 * and toasts are read from Robolectric shadows, which are reset before each check so that earlier
 * output is not mistaken for the current one.
 */
package com.elririo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import com.elririo.services.ServiceFactory;
import com.elririo.testing.TestServer;
import com.elririo.ui.StringResources;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The server's client_support value decides whether this app version may be used. */
@RunWith(RobolectricTestRunner.class)
public class CompatibilityGateTest {

    /**
     * Returns true when the app may be used.
     */
    private boolean check(int status, Activity activity) {
        AppStateManager.getInstance().setCompatibilityStatus(status);
        boolean canUse = LicenseDialogManager.getInstance().checkUpgradeRequired(activity);
        // Runs whatever is queued on the main looper, so dialogs and toasts are in place before
        // the caller inspects them.
        ShadowLooper.idleMainLooper();
        return canUse;
    }

    @Test
    public void unsupportedVersionIsBlockedByAnUncancelableDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (int status : new int[] { -1, 2 }) {
            // Reset on every pass, so the dialog checked for status 2 is not the one left over
            // from -1.
            ShadowAlertDialog.reset();
            assertFalse(check(status, activity));
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Shadow.extract gets the dialog's shadow, which exposes the cancelable flag.
            assertFalse(((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(dialog)).isCancelable());
        }
    }

    @Test
    public void olderSupportedVersionIsOnlyToldToUpgrade() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowAlertDialog.reset();
        assertTrue(check(1, activity));
        assertEquals(activity.getString(StringResources.recommend_upgrade), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    /** The server compares the version the app sends with its minimum; the profile carries the outcome. */
    @Test
    public void aClientBelowTheServersMinimumVersionGetsTheUpgradeDialog() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        server.AppServer server = TestServer.startSignedIn();
        // appVersion is private, so it is reached through reflection and made accessible before
        // being overwritten.
        java.lang.reflect.Field version = SettingsManager.class.getDeclaredField("appVersion");
        version.setAccessible(true);
        try {
            ShadowAlertDialog.reset();
            TestServer.call(ServiceFactory.getInstance().createUserProfileFetchTask());
            // With the version unchanged, the fetched profile lets the app be used.
            assertTrue(LicenseDialogManager.getInstance().checkUpgradeRequired(activity));
            // An older install of the app.
            version.set(SettingsManager.getInstance(), "0.9");
            TestServer.call(ServiceFactory.getInstance().createUserProfileFetchTask());
            assertFalse(LicenseDialogManager.getInstance().checkUpgradeRequired(activity));
            ShadowLooper.idleMainLooper();
            assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        } finally {
            // Clears the field and stops the server whatever the outcome, so later tests do not
            // see version 0.9.
            version.set(SettingsManager.getInstance(), null);
            server.stop();
        }
    }

    @Test
    public void currentVersionPassesSilently() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowAlertDialog.reset();
        assertTrue(check(0, activity));
        // No dialog and no toast: status 0 shows nothing at all.
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());
    }
}
