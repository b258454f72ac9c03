package com.elririo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.elririo.services.AccountCreateRequest;
import com.elririo.services.CacheManager;
import com.elririo.services.LoginRequest;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.R;
import com.elririo.utils.settings.AppStateManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/**
 * The account tab and the screens its rows open, for a signed-in user, against the app server's
 * replacement started here on SERVER_URL's port.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    private AppServer server;

    @Before
    public void signIn() throws Exception {
        CacheManager.getInstance().clear();
        for (int attempt = 0; server == null; attempt++) {
            try {
                server = AppServer.start(8765);
            } catch (java.net.BindException e) {
                if (attempt == 600) throw e;
                Thread.sleep(100);
            }
        }
        AccountCreateRequest create = ServiceFactory.getInstance().createAccountCreateRequest();
        create.setUsername("ann@example.com");
        create.setPassword("secret1");
        create.setFirstName("Ann");
        create.setLastName("Lane");
        ok(create);
        LoginRequest login = ServiceFactory.getInstance().createLoginRequest();
        login.setUid("ann@example.com");
        login.setPassword("secret1");
        ok(login);
        ok(ServiceFactory.getInstance().createAppInfoRequest());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void ok(ServiceRequest request) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        final Exception[] error = new Exception[1];
        request.setCallback(new ServiceCallback() {
            @Override
            public void onSuccess(ServiceRequest r, Object data) {
                done.countDown();
            }

            @Override
            public void onFailure(ServiceRequest r, Exception e) {
                error[0] = e;
                done.countDown();
            }
        });
        request.start();
        assertTrue("no reply", done.await(20, TimeUnit.SECONDS));
        if (error[0] != null) throw new AssertionError("request failed", error[0]);
    }

    /** The signed-in user as the server holds it (user/me). */
    private static JSONObject serverProfile() throws Exception {
        URL url = new URL("http://localhost:8765/api/user/me?token="
                + URLEncoder.encode(AppStateManager.getInstance().getAuthToken(), "UTF-8"));
        try (InputStream in = url.openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return new JSONObject(out.toString("UTF-8")).getJSONObject("response");
        }
    }

    /** Runs the main looper until it has been idle for half a second (replies arrive on threads). */
    private static void settle() {
        for (int quiet = 0, round = 0; quiet < 10 && round < 400; round++) {
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks the shown text's nearest clickable view. */
    private static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no " + text, view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    private static AccountActivity openAccount() {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        settle();
        return account;
    }

    /** Starts the activity that the app asked to start, checking its class. */
    private static <T extends Activity> T follow(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        settle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void accountShowsTheUserAndTheRows() {
        AccountActivity account = openAccount();
        assertEquals("Ann Lane", text(account, R.id.user_name));
        assertEquals("ann@example.com", text(account, R.id.email_text));
        View root = account.getWindow().getDecorView();
        for (String row : new String[] {"Edit Profile", "Settings", "Contact Us", "Invite Friends", "Archive", "Sign Out"}) {
            assertNotNull(row, find(root, row));
        }
        // A verified user has nothing to validate.
        assertNull(find(root, "Validate Email"));
    }

    @Test
    public void editedProfileWithoutAFirstNameIsNotSent() throws Exception {
        click(openAccount(), "Edit Profile");
        EditAccountActivity edit = follow(EditAccountActivity.class);
        ((EditText) edit.findViewById(R.id.first_name)).setText(" ");
        click(edit, edit.getString(R.string.done));
        assertFalse(edit.isFinishing());
        assertNotNull(((EditText) edit.findViewById(R.id.first_name)).getError());
        assertEquals("Ann", serverProfile().getString("first_name"));
    }

    @Test
    public void feedbackIsSent() {
        click(openAccount(), "Contact Us");
        FeedbackActivity feedback = follow(FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.message)).setText("Great app");
        click(feedback, feedback.getString(R.string.send));
        assertEquals(feedback.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        click(openAccount(), "Contact Us");
        FeedbackActivity feedback = follow(FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.message)).setText("   ");
        click(feedback, feedback.getString(R.string.send));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertTrue(feedback.findViewById(R.id.message).hasFocus());
    }

    @Test
    public void geofenceOptInTurnsOffAndOn() throws Exception {
        click(openAccount(), "Settings");
        SettingsActivity settings = follow(SettingsActivity.class);
        CompoundButton toggle = (CompoundButton) settings.findViewById(R.id.geofencing_section).findViewWithTag("toggle");
        boolean before = toggle.isChecked();
        toggle.performClick();
        settle();
        assertEquals(!before, serverProfile().getBoolean("geofence_opt_in"));
        toggle.performClick();
        settle();
        assertEquals(before, serverProfile().getBoolean("geofence_opt_in"));
    }

    @Test
    public void signOutReturnsToTheLoginScreen() throws Exception {
        AccountActivity account = openAccount();
        click(account, account.getString(R.string.sign_out));
        for (int i = 0; i < 100 && AppStateManager.getInstance().getUserInfo() != null; i++) {
            Thread.sleep(50);
        }
        settle();
        assertNull(AppStateManager.getInstance().getUserInfo());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
