/*
 * Drives the account tab's screens in Robolectric against a local AppServer, as a user the setup
 * creates through the request classes. Helpers find views by their shown text, click the nearest
 * clickable ancestor and run the main looper. follow takes the intent the app last started, checks
 * its target and builds that activity from it, so each test walks from the account tab to the
 * screen under test. Results are checked on the screen, in toasts and started intents, or straight
 * on the server through serverProfile, which reads the profile over HTTP without the app's request
 * classes. Where a screen answers after a server round trip, until waits for the expected state.
 */
package com.elririo.ui.activity;

import static com.elririo.testing.TestServer.call;
import static com.elririo.testing.TestServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elririo.services.AccountCreateRequest;
import com.elririo.services.CacheManager;
import com.elririo.services.ServiceFactory;
import com.elririo.testing.TestServer;
import com.elririo.ui.R;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.utils.settings.AlertSkinConfig;
import com.elririo.utils.settings.AppStateManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.AppServer;

/**
 * The account tab and the screens its rows open, for a signed-in user named Ann Lane, against the
 * app server's replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    private AppServer server;

    @Before
    public void signIn() throws Exception {
        // The response cache would otherwise still hold replies from an earlier test's server.
        CacheManager.getInstance().clear();
        server = TestServer.start();
        // The account is created with a first and last name, so the account tab has Ann Lane to
        // show; the tests then act as this user.
        AccountCreateRequest create = ServiceFactory.getInstance().createAccountCreateRequest();
        create.setUsername("ann@example.com");
        create.setPassword("secret1");
        create.setFirstName("Ann");
        create.setLastName("Lane");
        call(create);
        call(ServiceFactory.getInstance().createAppInfoRequest());
    }

    @After
    public void stopServer() {
        // server stays null when starting it threw, and then there is nothing to stop.
        if (server != null) {
            server.stop();
        }
    }

    /** The signed-in user as the server holds it (user/me). */
    private static JSONObject serverProfile() throws Exception {
        // Reads the profile straight from the server at localhost:8765, past the app's request
        // classes and its cache; the token is URL-encoded into the query.
        URL url = new URL("http://localhost:8765/api/user/me?token="
                + URLEncoder.encode(AppStateManager.getInstance().getAuthToken(), "UTF-8"));
        try (InputStream in = url.openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            // Only the reply's response object is returned.
            return new JSONObject(out.toString("UTF-8")).getJSONObject("response");
        }
    }

    /**
     * Depth-first, parent before children, it returns the first shown TextView whose whole text
     * equals the given string, or null; views that are not shown never match.
     */
    private static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Only ViewGroups have children, so for any other view the loop does not run.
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
        // Text usually sits inside a clickable row, so the search climbs parents until one is
        // clickable; at the top of the view tree it stops and clicks that view.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idling the main looper runs what the click posted, so the caller sees its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AccountActivity openAccount() {
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(AccountActivity.class).setup().get();
    }

    /** Starts the activity that the app asked to start, checking its class. */
    private static <T extends Activity> T follow(Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started activity is
        // followed once.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The new activity is built with the app's own intent, so it sees the extras the app sent.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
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
    public void theBillingRowNamesTheDefaultCard() throws Exception {
        // The card is made through the payment API, and its profile id is made the default before
        // the tab opens.
        JSONObject card = (JSONObject) WalletTest.api("payment/create", new JSONObject().put("payment", new JSONObject().put("credit_card",
                new JSONObject().put("card_number", "4111111111111881").put("expiration_date", "2030-12"))));
        AppStateManager.getInstance().setDefaultPaymentMethodID(card.getString("customer_payment_profile_id"));
        final AccountActivity account = openAccount();
        // The row's text arrives after the tab loads, so it is waited for; the card made above
        // ends in 1881.
        until(() -> find(account.getWindow().getDecorView(), "Visa Card Ending in 1881") != null);
    }

    @Test
    public void editedProfileIsSavedOnTheServer() throws Exception {
        click(openAccount(), "Edit Profile");
        EditAccountActivity edit = follow(EditAccountActivity.class);
        assertEquals("Ann", text(edit, R.id.first_name));
        type(edit, R.id.first_name, "Anna");
        type(edit, R.id.last_name, "Berg");
        click(edit, edit.getString(R.string.done));
        // Saving is asynchronous, and the screen finishing marks its end.
        until(edit::isFinishing);
        // The profile as loaded afresh from the server.
        call(ServiceFactory.getInstance().createUserProfileFetchTask());
        assertEquals("Anna Berg", text(openAccount(), R.id.user_name));
    }

    /** With gender required by the skin, male (the list's first entry, no prompt before it) is a choice and is saved. */
    @Test
    public void aRequiredGenderOfMaleIsSaved() throws Exception {
        // The skin settings are a private JSON field reached by reflection; a change to it is seen
        // by every later reader of the singleton.
        JSONObject rules = ((JSONObject) ReflectionHelpers.getField(AlertSkinConfig.getInstance(), "config")).getJSONObject("input_validation");
        rules.put("gender_required", 1);
        try {
            click(openAccount(), "Edit Profile");
            EditAccountActivity edit = follow(EditAccountActivity.class);
            ((Spinner) edit.findViewById(R.id.gender)).setSelection(0);
            click(edit, edit.getString(R.string.done));
            until(edit::isFinishing);
            // The server stores the choice as M.
            assertEquals("M", serverProfile().getString("gender"));
        } finally {
            // Put back in finally, so later tests see gender as optional again.
            rules.put("gender_required", 0);
        }
    }

    /** In the graphics mode of the start command, whose bitmaps read files through their descriptors. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedProfilePictureIsShownAndUploaded() throws Exception {
        // The picked photo is a 300 by 200 PNG in a temporary file.
        File photo = File.createTempFile("picked", ".png");
        Bitmap picked = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery's media row for the picked photo.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            // Whatever is asked, the cursor has one row with one value, the file path;
            // MatrixCursor.addRow throws when the value count differs from the columns, so the
            // query must name one column.
            @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor row = new MatrixCursor(columns);
                row.addRow(new Object[] {photo.getPath()});
                return row;
            }
            @Override public String getType(Uri uri) { return "image/png"; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String where, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        click(openAccount(), "Edit Profile");
        EditAccountActivity edit = follow(EditAccountActivity.class);
        // Tapping the picture opens a dialog listing picture sources.
        edit.findViewById(R.id.user_image).performClick();
        AlertDialog source = (AlertDialog) ShadowDialog.getLatestDialog();
        // The item at position 1 makes the screen start an activity for a result.
        source.getListView().performItemClick(null, 1, 1);
        Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The result's URI uses the media authority, so the provider above answers the lookup of
        // its path.
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/internal/images/media/7")));
        // Running the posted work lets the picked image reach the view before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap shown = ((BitmapDrawable) ((LoaderImageView) edit.findViewById(R.id.user_image)).getImageView().getDrawable()).getBitmap();
        // The shown bitmap keeps the photo's full width of 300.
        assertEquals(300, shown.getWidth());

        click(edit, edit.getString(R.string.done));
        until(edit::isFinishing);
        // After saving, the user's picture URL is the one the server holds as photo.
        String url = AppStateManager.getInstance().getUserInfo().getPictureUrl();
        assertEquals(url, serverProfile().getString("photo"));
        try (InputStream in = new URL(url).openStream()) {
            // The image served at that URL is the uploaded photo, 200 pixels high.
            assertEquals(200, BitmapFactory.decodeStream(in).getHeight());
        }
    }

    @Test
    public void editedProfileWithoutAFirstNameIsNotSent() throws Exception {
        click(openAccount(), "Edit Profile");
        EditAccountActivity edit = follow(EditAccountActivity.class);
        // A single space counts as no first name.
        type(edit, R.id.first_name, " ");
        click(edit, edit.getString(R.string.done));
        // Checked right after the click, which idled the looper: the screen did not finish and
        // flagged the field instead.
        assertFalse(edit.isFinishing());
        assertNotNull(((EditText) edit.findViewById(R.id.first_name)).getError());
        // The server still has the old name, so no change reached it.
        assertEquals("Ann", serverProfile().getString("first_name"));
    }

    @Test
    public void feedbackIsSent() throws Exception {
        click(openAccount(), "Contact Us");
        FeedbackActivity feedback = follow(FeedbackActivity.class);
        type(feedback, R.id.message, "Great app");
        click(feedback, feedback.getString(R.string.send));
        // The screen finishes after the reply, and the success toast is the latest one.
        until(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        click(openAccount(), "Contact Us");
        FeedbackActivity feedback = follow(FeedbackActivity.class);
        // A message of spaces only counts as empty.
        type(feedback, R.id.message, "   ");
        click(feedback, feedback.getString(R.string.send));
        // No toast is shown, the screen stays open and focus returns to the message field.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertTrue(feedback.findViewById(R.id.message).hasFocus());
    }

    @Test
    public void geofenceOptInTurnsOffAndOn() throws Exception {
        click(openAccount(), "Settings");
        SettingsActivity settings = follow(SettingsActivity.class);
        // The toggle is found by its tag inside the geofencing section.
        CompoundButton toggle = (CompoundButton) settings.findViewById(R.id.geofencing_section).findViewWithTag("toggle");
        boolean before = toggle.isChecked();
        toggle.performClick();
        // Whatever the starting state, one click flips the server's flag and a second sets it
        // back, so the test leaves it as it found it.
        until(() -> optedIn() == !before);
        toggle.performClick();
        until(() -> optedIn() == before);
    }

    private static boolean optedIn() {
        try {
            return serverProfile().getBoolean("geofence_opt_in");
        } catch (Exception e) {
            // A failed profile read becomes an AssertionError carrying the cause, so a check
            // inside until fails the test.
            throw new AssertionError(e);
        }
    }

    /** Fills the link screen, reached from the account tab, and submits it. */
    private static LinkAccountActivity submitLink(String customerId, String zip, String email) {
        click(openAccount(), "Link Loyalty Membership");
        LinkAccountActivity link = follow(LinkAccountActivity.class);
        type(link, R.id.customer_id, customerId);
        type(link, R.id.zip_code, zip);
        type(link, R.id.email, email);
        // The button is clicked without waiting, so callers check or wait for the outcome
        // themselves.
        link.findViewById(R.id.link_account_button).performClick();
        return link;
    }

    @Test
    public void loyaltyMembershipIsLinked() throws Exception {
        LinkAccountActivity link = submitLink("1001", "98101", "pat@example.com");
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(link.getString(R.string.link_account_success_msg), ShadowToast.getTextOfLatestToast());
        // After linking, the screen shows the customer id.
        assertEquals("1001", text(link, R.id.customer_id_number));
    }

    @Test
    public void shortZipCodeIsRefusedByTheScreen() {
        LinkAccountActivity link = submitLink("1001", "981", "pat@example.com");
        // The toast comes at once from the screen's own check of the 3-digit zip.
        assertEquals(link.getString(R.string.zip_code_5_digits), ShadowToast.getTextOfLatestToast());
        // No link task was made, so no request went out.
        assertNull(link.linkTask);
    }

    @Test
    public void confirmationIsResentForAnUnverifiedUser() throws Exception {
        // With confirmation required the user is unverified, so once the user data loads the tab
        // offers Validate Email.
        server.setConfirmationRequired(true);
        AccountActivity account = openAccount();
        until(() -> find(account.getWindow().getDecorView(), "Validate Email") != null);
        click(account, "Validate Email");
        ValidateAccountActivity validate = follow(ValidateAccountActivity.class);
        validate.findViewById(R.id.resend_button).performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(validate.getString(R.string.validation_email_resent), ShadowToast.getTextOfLatestToast());
        // The validate screen sets an OK result after the resend.
        assertEquals(Activity.RESULT_OK, shadowOf(validate).getResultCode());
    }

    @Test
    public void signOutReturnsToTheLoginScreen() throws Exception {
        AccountActivity account = openAccount();
        click(account, account.getString(R.string.sign_out));
        // Sign-out clears the user and starts the next screen after the server replies, so both
        // are awaited; peek leaves the intent for the read below.
        until(() -> AppStateManager.getInstance().getUserInfo() == null
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void inviteByEmailFillsTheInviteTemplate() throws Exception {
        click(openAccount(), "Invite Friends");
        final InviteFriendsActivity invite = follow(InviteFriendsActivity.class);
        // The account row opened the invite screen for a result; only what that screen starts counts.
        while (shadowOf(invite).getNextStartedActivityForResult() != null) { }
        invite.findViewById(R.id.email).performClick();
        // The email invite starts its note screen for a result, awaited with peek so the intent is
        // still there to take.
        until(() -> shadowOf(invite).peekNextStartedActivityForResult() != null);
        Intent email = shadowOf(invite).getNextStartedActivityForResult().intent;
        assertEquals(PersonalMessageActivity.class.getName(), email.getComponent().getClassName());
        // The note typed on the Personal Message screen goes into the mail.
        PersonalMessageActivity note = Robolectric.buildActivity(PersonalMessageActivity.class, email).setup().get();
        ((EditText) note.findViewById(R.id.message_content)).setText("Come to the harbour");
        note.findViewById(R.id.done).performClick();
        // Done starts the mail with the filled text as EXTRA_TEXT.
        String text = shadowOf(note).getNextStartedActivityForResult().intent.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(text, text.contains("Ann Lane invites you") && text.contains("Come to the harbour") && text.contains("/link?url=alert%3A%2F%2F&ver="));
        // No *| sequence is left anywhere in the text.
        assertFalse(text, text.contains("*|"));
    }

    /** The SMS invite carries the app's link, which the server leads on to the app. */
    @Test
    public void smsInviteLinkLeadsToTheApp() throws Exception {
        click(openAccount(), "Invite Friends");
        final InviteFriendsActivity invite = follow(InviteFriendsActivity.class);
        invite.findViewById(R.id.sms).performClick();
        // The SMS screen is started without a result, and its sms_body holds text followed by the
        // link.
        until(() -> shadowOf(invite).peekNextStartedActivity() != null);
        String body = shadowOf(invite).getNextStartedActivity().getStringExtra("sms_body");
        // The link runs from the first http in the body to its end.
        java.net.HttpURLConnection link = (java.net.HttpURLConnection) new URL(body.substring(body.indexOf("http"))).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read.
        link.setInstanceFollowRedirects(false);
        assertEquals(302, link.getResponseCode());
        assertEquals("alert://", link.getHeaderField("Location"));
    }
}
