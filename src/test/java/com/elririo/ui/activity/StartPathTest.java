/*
 * Walks the start path a user takes, from launcher to login, sign-up, terms, main screen and log
 * out. Each test gets a fresh server, not signed in, and an emptied encrypted state store.
 * Robolectric records started activities instead of running them, so follow takes the
 * application's next started intent, checks its class and builds the activity; tab does the same
 * for the TabHost's current tab. await idles the main looper and sleeps between checks, letting
 * server replies on other threads reach the screen. signUp, enter and logOut chain, each leaving
 * the state the next one expects.
 */
package com.elririo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elririo.model.EncryptedStateStore;
import com.elririo.ui.R;
import com.elririo.ui.container.CreateAccountFragment;
import com.elririo.ui.container.ForgotPasswordFragment;
import com.elririo.ui.container.LoginFragment;
import com.elririo.utils.settings.AppStateManager;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/**
 * The start path as a user goes it, from the launcher against the app server's replacement:
 * login screen, sign up and sign in, the terms dialog, the main screen and its menu, log out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    /**
     * The credentials that signUp registers and later sign-ins reuse.
     */
    private static final String UID = "ann@example.com", PWD = "secret12";
    private AppServer server;
    /**
     * The application whose shadow records every activity started, read by follow and by the
     * assertions that nothing was started.
     */
    private Application app;

    @Before
    public void startServer() throws Exception {
        server = com.elririo.testing.TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // A fresh install: no session kept by an earlier test.
        EncryptedStateStore.getInstance().clear();
    }

    @After
    public void stopServer() {
        // The static test login is cleared so a Facebook token set by one test does not carry into
        // the next.
        com.facebook.Session.setTestLogin(null);
        server.stop();
    }

    /**
     * Each round first runs everything posted to the main looper, then checks the condition, then
     * sleeps 20 ms so background work can progress. It gives up after 20000 ms, or at once on
     * interrupt, and the failure names what was awaited.
     */
    private static void await(String what, BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * False when the view is absent or when it or any ancestor is hidden.
     */
    private static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** The showing terms dialog: the one with Accept and Cancel buttons. */
    private static AlertDialog terms() {
        // The terms dialog is told apart from other shown dialogs by a visible negative button.
        // Here the negative button accepts, as enter uses it, and the positive one cancels.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog
                    && ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE) != null
                    && ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).isShown()) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** Starts the next activity that the app started, checking its class. */
    private <T extends Activity> T follow(Class<T> type) {
        // getNextStartedActivity removes the intent from the recorded queue, so the lambda stores
        // it in this one-element array rather than calling it twice.
        Intent[] next = new Intent[1];
        await(type.getSimpleName() + " started", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Fails if some other activity was the next one started.
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** The launcher's activity, then the login screen it hands on to, with its options shown. */
    private LoginActivity launch() {
        // The launcher intent comes from the manifest's launcher entry and must point at
        // DispatchActivity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(DispatchActivity.class.getName(), launcher.getComponent().getClassName());
        // The dispatch activity is built only for the LoginActivity it starts; it is not kept.
        Robolectric.buildActivity(DispatchActivity.class, launcher).setup();
        LoginActivity login = follow(LoginActivity.class);
        await("login options", () -> shown(login, R.id.login_native));
        return login;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Opens the native sign-in form, fills it and taps sign-in without waiting for the answer;
     * callers await the outcome.
     */
    private static void openSignIn(LoginActivity login, String uid, String pwd) {
        login.findViewById(R.id.login_native).performClick();
        await("sign-in form", () -> shown(login, R.id.sign_in_btn));
        type(login, R.id.uid, uid);
        type(login, R.id.pwd, pwd);
        login.findViewById(R.id.sign_in_btn).performClick();
    }

    /** Signs up through the form, then out, so that the account stands on the server. */
    private LoginActivity signUp() {
        LoginActivity login = launch();
        login.findViewById(R.id.signup_button).performClick();
        await("sign-up form", () -> shown(login, R.id.next_btn));
        type(login, R.id.first_name, "Ann");
        type(login, R.id.last_name, "Lee");
        type(login, R.id.email, UID);
        type(login, R.id.password, PWD);
        // The date is set both as a Calendar tag and as text, so both hold May 4 1990 whichever
        // the form reads.
        EditText dob = login.findViewById(R.id.dob);
        Calendar born = Calendar.getInstance();
        // Calendar.MAY is used because Calendar months count from zero.
        born.set(1990, Calendar.MAY, 4);
        dob.setTag(born);
        dob.setText("May 4, 1990");
        ((Spinner) login.findViewById(R.id.gender)).setSelection(2);
        // Next is enabled only once the form passes validation, which may follow the field changes
        // asynchronously.
        await("form valid", () -> login.findViewById(R.id.next_btn).isEnabled());
        login.findViewById(R.id.next_btn).performClick();
        // Waiting for a user with this email in AppStateManager confirms the account was made and
        // the app holds it.
        await("account made", () -> AppStateManager.getInstance().getUserInfo() != null
                && UID.equals(AppStateManager.getInstance().getUserInfo().getEmail()));
        return login;
    }

    /**
     * After a sign-in: skips the membership step, accepts the terms when they are asked, and
     * closes the one-time geofence prompt.
     */
    private AlertMainActivity enter(LoginActivity login, boolean terms) {
        // clickText returns false until the skip text is on screen, so await retries until the
        // membership step shows.
        await("membership step", () -> clickText(login.getWindow().getDecorView(), login.getString(R.string.skip)));
        if (terms) {
            await("terms dialog", () -> terms() != null);
            terms().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        // The geofence prompt is closed only when it is showing, so later entries without the
        // prompt go straight on.
        if (login.getDialog() != null && login.getDialog().isShowing()) {
            login.getDialog().findViewById(R.id.geofencing_close).performClick();
        }
        return follow(AlertMainActivity.class);
    }

    /** The account row, then "Sign out" on the account tab. */
    private LoginActivity logOut(AlertMainActivity main) {
        main.findViewById(R.id.account_tab).performClick();
        // The account tab's activity is not started by the TabHost, so tab starts it here.
        Activity account = tab(main);
        await("sign out", () -> clickText(account.getWindow().getDecorView(), main.getString(com.elririo.ui.StringResources.sign_out)));
        LoginActivity login = follow(LoginActivity.class);
        await("login options", () -> shown(login, R.id.login_native));
        return login;
    }

    /**
     * The current tab's screen. Robolectric's TabHost keeps the tabs' intents without starting
     * them, so the host's part is done here: the tab's own intent is started.
     */
    private static Activity tab(AlertMainActivity main) {
        // A missing current tab spec leaves the intent null, and the next assertion fails.
        Intent intent = shadowOf(main.getTabHost()).getCurrentTabSpec() == null ? null
                : shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        assertNotNull(intent);
        try {
            // The class is loaded from the intent's component name and must be an Activity
            // subclass.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The titles of the menu rows. */
    private static java.util.List<String> menu(AlertMainActivity main) {
        // Only children with a tag count as menu rows. A row is either a TextView itself or a
        // group whose second child holds the title.
        java.util.List<String> titles = new java.util.ArrayList<String>();
        android.view.ViewGroup rows = main.findViewById(R.id.left_menus);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).getTag() != null) {
                View row = rows.getChildAt(i);
                titles.add(row instanceof TextView ? ((TextView) row).getText().toString()
                        : ((TextView) ((android.view.ViewGroup) row).getChildAt(1)).getText().toString());
            }
        }
        return titles;
    }

    /**
     * Depth-first search for a visible TextView with exactly this text. The match is climbed up to
     * its nearest clickable ancestor, since the label often sits inside a clickable row. Returns
     * performClick's result, so true means a click listener ran.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            return view.performClick();
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (clickText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void launchShowsTheLoginScreen() {
        // A fresh launch shows the sign-up button and no user is held.
        LoginActivity login = launch();
        assertTrue(shown(login, R.id.signup_button));
        assertNull(AppStateManager.getInstance().getUserInfo());
    }

    @Test
    public void signUpThenSignInOpensTheMainScreenWithTheMenuOfTheSkin() {
        // The first entry accepts the terms; the second sign-in passes false because terms are not
        // expected again.
        LoginActivity login = logOut(enter(signUp(), true));
        openSignIn(login, UID, PWD);
        AlertMainActivity main = enter(login, false);
        assertEquals(UID, AppStateManager.getInstance().getUserInfo().getEmail());
        // Every entry of the skin's nav_menu that this user may see has a row and a tab; the
        // account tab (12) is last and has the account row instead.
        assertEquals(java.util.Arrays.asList("Inbox", "News", "Events", "Explore", "Stores", "Social", "Vouchers",
                "Loyalty", "Receipts", "Shop", "QR Code Reader", "Badges", "Gift Cards", "Rewards", "Web"), menu(main));
        android.view.ViewGroup rows = main.findViewById(R.id.left_menus);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).getTag() != null) {
                assertNotNull(shadowOf(main.getTabHost()).getSpecByTag((String) rows.getChildAt(i).getTag()));
            }
        }
        // The account tab exists even though no menu row carries its tag.
        assertNotNull(shadowOf(main.getTabHost()).getSpecByTag("12"));
        assertEquals("Ann Lee", ((TextView) main.findViewById(R.id.account_name)).getText().toString());
    }

    /** The sign-up photo is picked from the gallery on external storage; one with no file path keeps the form. */
    @Test
    public void theSignUpPhotoIsPickedFromTheGallery() {
        LoginActivity login = launch();
        login.findViewById(R.id.signup_button).performClick();
        await("sign-up form", () -> shown(login, R.id.user_image));
        // The photo control opens a chooser dialog; item 1 is the gallery choice, as the pick
        // intent checked next shows.
        login.findViewById(R.id.user_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // The returned content URI has no file path behind it, and the form must still be shown
        // afterwards.
        shadowOf(login).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://media/external/images/media/7")));
        assertTrue(shown(login, R.id.next_btn));
    }

    /** App info lists Facebook sign-in; the Facebook stand-in answers cancelled and the login screen stays. */
    @Test
    public void facebookSignInIsOfferedAndACancelledOneStaysOnTheLoginScreen() {
        LoginActivity login = launch();
        Button facebook = login.findViewById(R.id.login_button);
        assertTrue(facebook.isShown());
        assertEquals("Sign in with Facebook", facebook.getText().toString());
        // With no test login set, the Facebook sign-in does not complete: no user is held, the
        // login options stay and no activity is started.
        facebook.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AppStateManager.getInstance().getUserInfo());
        assertTrue(shown(login, R.id.login_native));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * A Facebook login whose token the server was not told of is refused and stays on the login
     * screen; once a test registers it, the same tap signs that Facebook user in.
     */
    @Test
    public void facebookSignInOpensTheMainScreenOnlyForATokenTheServerKnows() {
        com.facebook.Session.setTestLogin(com.facebook.AccessToken.createFromExistingAccessToken("fb-ann", null, null, null, null));
        LoginActivity login = launch();
        login.findViewById(R.id.login_button).performClick();
        // The server refuses a token it was not told of, and the refusal shows as this toast.
        await("refusal", () -> "Facebook sign-in cannot be checked by this server".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(login, R.id.login_native));
        assertNull(shadowOf(app).getNextStartedActivity());
        // Registers this token with a name and email, so the same tap now signs the user in.
        server.setFacebookUser("fb-ann", "Ann Lee", UID);
        login.findViewById(R.id.login_button).performClick();
        // This user enters for the first time, so the terms are expected.
        AlertMainActivity main = enter(login, true);
        assertEquals("Ann Lee", ((TextView) main.findViewById(R.id.account_name)).getText().toString());
    }

    /** The terms dialog's pages are the server's plain text policy and terms. */
    @Test
    public void theTermsDialogShowsThePolicyAndTermsText() throws Exception {
        LoginActivity login = signUp();
        await("membership step", () -> clickText(login.getWindow().getDecorView(), login.getString(R.string.skip)));
        await("terms dialog", () -> terms() != null);
        AlertDialog dialog = terms();
        // The policy page shows first; the terms-of-use button switches the dialog to the terms
        // page.
        assertTrue(page(dialog.findViewById(R.id.webview_pp)).startsWith("Privacy policy"));
        dialog.findViewById(R.id.tou_button).performClick();
        assertTrue(page(dialog.findViewById(R.id.webview_tou)).startsWith("Terms of use"));
    }

    /** The text of the page a web view was given, as the server answers it. */
    private static String page(android.webkit.WebView view) throws Exception {
        // The URL the web view last loaded is fetched directly, because the shadow WebView records
        // it without rendering it.
        java.net.URLConnection page = new java.net.URL(shadowOf(view).getLastLoadedUrl()).openConnection();
        assertTrue(page.getContentType().startsWith("text/plain"));
        // With \A as delimiter, next() returns the whole body in one token.
        try (java.util.Scanner in = new java.util.Scanner(page.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.next();
        }
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndStaysOnTheLoginScreen() throws Exception {
        // The account from signUp is on the server, so the wrong password is checked against a
        // real account.
        signUp();
        LoginActivity login = launch();
        openSignIn(login, UID, "wrong-one");
        await("error", () -> login.getString(R.string.invalid_account_or_password).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(login, R.id.sign_in_btn));
        // A refused sign-in starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anEmptyFieldIsCheckedByTheFormAndNoRequestIsSent() {
        LoginActivity login = launch();
        openSignIn(login, UID, "");
        // Idling lets the form's checks run before the error and toast are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.textfield_required), ((EditText) login.findViewById(R.id.pwd)).getError().toString());
        assertEquals(login.getString(R.string.form_validation_error), ShadowToast.getTextOfLatestToast());
        // No progress dialog shows, which is how the test sees that no request was started.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void resetPasswordReportsTheMailSent() {
        LoginActivity login = logOut(enter(signUp(), true));
        login.findViewById(R.id.login_native).performClick();
        await("sign-in form", () -> shown(login, R.id.forgot_password));
        login.findViewById(R.id.forgot_password).performClick();
        await("reset form", () -> shown(login, R.id.button));
        type(login, R.id.email, UID);
        login.findViewById(R.id.button).performClick();
        // The success message is awaited in the reset form's message view.
        await("reset sent", () -> login.getString(R.string.password_send_message_succeed).contentEquals(
                ((TextView) login.findViewById(R.id.resetmessage)).getText()));
        // After a send, the same button is relabelled to resend.
        assertEquals(login.getString(R.string.resend_email), ((TextView) login.findViewById(R.id.button)).getText().toString());
    }

    /** Clicks the title bar's Back of the form shown under this fragment class's tag. */
    private static void tapBack(LoginActivity login, Class<?> form) {
        // Forms are found by their fragment class name used as the tag; the click goes to the Back
        // inside that form's own view.
        login.getSupportFragmentManager().findFragmentByTag(form.getName()).getView().findViewById(R.id.home_button).performClick();
    }

    private static boolean closed(LoginActivity login, Class<?> form) {
        // A form counts as closed once no fragment with its tag remains in the manager.
        return login.getSupportFragmentManager().findFragmentByTag(form.getName()) == null;
    }

    /** Each form's title-bar Back goes back one screen: reset to sign-in, sign-in and sign-up to the options. */
    @Test
    public void theTitleBarBackOfEachFormGoesBackOneScreen() {
        LoginActivity login = launch();
        login.findViewById(R.id.signup_button).performClick();
        await("sign-up form", () -> shown(login, R.id.next_btn));
        tapBack(login, CreateAccountFragment.class);
        await("sign-up closed", () -> closed(login, CreateAccountFragment.class));

        login.findViewById(R.id.login_native).performClick();
        await("sign-in form", () -> shown(login, R.id.forgot_password));
        login.findViewById(R.id.forgot_password).performClick();
        await("reset form", () -> shown(login, R.id.button));
        tapBack(login, ForgotPasswordFragment.class);
        await("reset closed", () -> closed(login, ForgotPasswordFragment.class));
        // Closing the reset form must leave the sign-in form under it, which the next Back then
        // closes.
        assertFalse(closed(login, LoginFragment.class));
        tapBack(login, LoginFragment.class);
        await("sign-in closed", () -> closed(login, LoginFragment.class));
        assertTrue(shown(login, R.id.login_native));
    }

    @Test
    public void cancellingTheTermsGoesBackToTheLoginScreen() {
        LoginActivity login = signUp();
        await("membership step", () -> clickText(login.getWindow().getDecorView(), login.getString(R.string.skip)));
        await("terms dialog", () -> terms() != null);
        // The positive button is Cancel in this dialog.
        terms().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginActivity again = follow(LoginActivity.class);
        await("login options", () -> shown(again, R.id.login_native));
        // A cancelled terms dialog leaves no signed-in user behind.
        assertNull(AppStateManager.getInstance().getUserInfo());
    }

    @Test
    public void anExpiredSessionLeadsToTheLoginScreen() {
        AlertMainActivity main = enter(signUp(), true);
        // Shortens the token lifetime on the server; starting the current tab afterwards must lead
        // back to login with the session-expired toast.
        server.setTokenLifetime(1);
        tab(main);
        LoginActivity login = follow(LoginActivity.class);
        await("login options", () -> shown(login, R.id.login_native));
        assertEquals(login.getString(R.string.session_expired_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutLeadsToTheLoginScreen() {
        logOut(enter(signUp(), true));
        // Log out leaves no user in AppStateManager.
        assertNull(AppStateManager.getInstance().getUserInfo());
    }
}
