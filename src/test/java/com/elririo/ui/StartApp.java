/*
 * Drives the whole app headlessly in Robolectric against the replacement server, walking from the
 * launcher activity through each activity the app starts next and recording every screen. start
 * owns the loop: it builds one activity, lets settle run the main looper until quiet, and prints
 * and saves the screen through show and print. It optionally signs in through signIn and click,
 * and for tab hosts calls hostTabs so the shown tab's activity really runs inside the host. The
 * shared state is count, which numbers saved screens across the run and caps the walk, and the
 * screens directory that show writes into.
 */
package com.elririo.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/**
 * Starts the program with Robolectric as its host: the app server's replacement (stubs/server) on
 * SERVER_URL's port, then the manifest's launcher activity. Each activity that the app starts is
 * started in turn, a tab host with its shown tab inside (hostTabs); each screen is printed
 * (activity, visible texts and controls) and saved as a PNG under target/screens. With
 * -Dlogin=... -Dpassword=... that account is signed up on the server first, then signed in
 * through the login screen (membership step skipped, terms accepted, location prompt closed).
 *
 * Run: mvn test -Dtest=StartApp [-Dlogin=me@example.com -Dpassword=secret]. The name is outside
 * surefire's default includes, so a plain mvn test leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Output directory, overridable with -Dscreens; start creates it before the first screen is
     * saved.
     */
    private final File screens = new File(System.getProperty("screens", "target/screens"));
    /**
     * Number of screens saved so far; show increments it before naming each file, so names run 01,
     * 02 and on, and start stops walking once it reaches 50.
     */
    private int count;

    @Test
    public void start() throws Exception {
        // The server must be up first, since the sign-up and every request the app makes go to it;
        // the finally block stops it even when a step throws.
        AppServer server = com.elririo.testing.TestServer.start();
        try {
            String login = System.getProperty("login"), password = System.getProperty("password");
            // Both properties are needed; with only one, no account is created and signIn is never
            // tried.
            if (login != null && password != null) {
                post("account/create2?uid=" + URLEncoder.encode(login, "UTF-8") + "&pwd=" + URLEncoder.encode(password, "UTF-8"));
            }
            screens.mkdirs();
            android.content.Context app = RuntimeEnvironment.getApplication();
            // The first intent is the launcher entry from the package manager; each later one is
            // whatever the previous activity started.
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // count grows with every saved screen, including the several that signIn saves, so a
            // chain of activities starting one another ends after 50 screens.
            while (next != null && count < 50) {
                // An intent without a component names no class of this app, so there is nothing to
                // build and the walk ends.
                if (next.getComponent() == null) {
                    System.out.println("== leaves the app: " + next);
                    break;
                }
                // setup() runs create, start, postCreate, resume and postResume and makes the
                // window visible, so views are laid out before show reads their sizes.
                Activity activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                settle();
                if (!(activity instanceof TabActivity)) {
                    show(activity); // a tab host is shown once its tab is in it
                }
                // Clearing login after the first successful sign-in keeps later login screens from
                // being filled again; signIn returns false and does nothing when no sign-in view
                // is shown.
                if (login != null && password != null && signIn(activity, login, password)) {
                    login = null;
                }
                // The host is hosted only after the optional sign-in, and shown only after settle,
                // so the tab's requests have finished and its content is in the picture.
                if (activity instanceof TabActivity) {
                    hostTabs((TabActivity) activity);
                    settle();
                    show(activity);
                }
                // Takes the next queued start; if the activity started nothing, this is null and
                // the loop ends.
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        } finally {
            server.stop();
        }
    }

    /** On the login screen: "Sign in", then the user ID and password, then the form's button. */
    private boolean signIn(Activity activity, String login, String password) {
        // Any activity is passed in; a shown sign-in view is what marks the login screen.
        View signIn = activity.findViewById(R.id.login_native);
        if (signIn == null || !signIn.isShown()) {
            return false;
        }
        signIn.performClick();
        settle();
        show(activity);
        ((EditText) activity.findViewById(R.id.uid)).setText(login);
        ((EditText) activity.findViewById(R.id.pwd)).setText(password);
        activity.findViewById(R.id.sign_in_btn).performClick();
        settle();
        // A user without a membership number is offered one next; "Skip" goes on to the app.
        show(activity);
        // When no skip offer appears, click finds nothing and returns false, which is ignored
        // here.
        click(activity.getWindow().getDecorView(), activity.getString(R.string.skip));
        settle();
        // Then the terms (accepted) and the one-time location prompt (closed with Back).
        show(activity);
        // Every dialog shown so far is visited, not only the latest, so both the terms and the
        // prompt after them are handled; dismissed ones fail the isShowing checks and are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog
                    && ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).isShown()) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            } else if (dialog.isShowing()) {
                // A showing dialog without a shown negative button is cancelled, as Back would do.
                dialog.cancel();
            }
        }
        // This settle lets the app act on the dialog results before start reads the next started
        // activity.
        settle();
        return true;
    }

    /**
     * Robolectric's TabHost keeps each tab's intent without starting it, so the host's part is done
     * here as a TabHost with its LocalActivityManager does it: from now on, the shown tab's activity
     * is started (once per tab, then resumed again) with the host as its parent and as the host's
     * current activity, the tab shown before is paused, and the tab's window view fills the tab
     * content, before the host hears of the change.
     */
    public static void hostTabs(final TabActivity host) {
        // Controllers keyed by tab tag; each tab's activity is built once and reused, so returning
        // to a tab resumes the same instance.
        final Map<String, ActivityController<? extends Activity>> tabs = new HashMap<>();
        // The app's own listener is read from the shadow before it is replaced below; otherwise
        // the app would never hear of tab changes.
        final TabHost.OnTabChangeListener app = ReflectionHelpers.getField(shadowOf(host.getTabHost()), "listener");
        // The wrapper forwards a change to the app only when hostTab actually switched, so the
        // tab's activity is running before the app reacts.
        host.getTabHost().setOnTabChangedListener(tag -> {
            if (hostTab(host, tabs) && app != null) {
                app.onTabChanged(tag);
            }
        });
        // Hosts the tab current at call time, since setting a listener does not fire a change.
        hostTab(host, tabs);
    }

    /** Shows the current tab's activity in the host; false when it is shown already. */
    private static boolean hostTab(TabActivity host, Map<String, ActivityController<? extends Activity>> tabs) {
        // With no current spec, or a spec without intent content, false is returned before the map
        // is touched.
        TabHost.TabSpec spec = shadowOf(host.getTabHost()).getCurrentTabSpec();
        Intent intent = spec == null ? null : shadowOf(spec).getContentAsIntent();
        ActivityController<? extends Activity> tab = spec == null ? null : tabs.get(spec.getTag());
        // If this tag's controller already holds the host's current activity, the tab is already
        // shown, so a repeated change for it does nothing.
        if (intent == null || (tab != null && tab.get() == host.getCurrentActivity())) {
            return false;
        }
        // Only the tab shown until now is paused; the others were paused when they were left.
        for (ActivityController<? extends Activity> shown : tabs.values()) {
            if (shown.get() == host.getCurrentActivity()) {
                shown.pause();
            }
        }
        // On a first visit the parent and the host's current activity are set before create, so
        // the tab sees its host during onCreate; later visits only swap the current activity.
        if (tab == null) {
            try {
                tab = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            tabs.put(spec.getTag(), tab);
            shadowOf(tab.get()).setParent(host);
            shadowOf(host).setCurrentActivity(tab.get());
            // postCreate(null) means no saved state is restored.
            tab.create().start().postCreate(null);
        } else {
            shadowOf(host).setCurrentActivity(tab.get());
        }
        // Resume runs on both paths, so a tab paused on leaving is resumed on return.
        tab.resume().postResume();
        // Robolectric's TabActivity hands out a TabHost of its own, not the layout's one on screen.
        ViewGroup content = host.findViewById(android.R.id.tabcontent);
        // Earlier tab views are hidden, not removed, so their state survives and a later visit
        // only makes its view visible again.
        for (int i = 0; i < content.getChildCount(); i++) {
            content.getChildAt(i).setVisibility(View.GONE);
        }
        View view = tab.get().getWindow().getDecorView();
        view.setVisibility(View.VISIBLE);
        // A tab's decor view is added once, on its first visit; adding a view that already has a
        // parent would throw.
        if (view.getParent() == null) {
            content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return true;
    }

    /**
     * Depth-first search for the first shown TextView whose whole text equals the given text, then
     * a walk up to its nearest clickable ancestor, which is clicked. The result is performClick's,
     * so when a match's click reaches no listener the search goes on to later siblings; false when
     * nothing matched.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the main looper, its clock keeping pace with the time that passes (so delayed posts run),
     * until it has had nothing to do for two seconds (the app's requests).
     */
    private static void settle() {
        // quiet counts consecutive idle checks and resets on any pending work, so 40 quiet rounds
        // of 50 ms are the two calm seconds; round caps the wait at 1200 rounds, about 60 seconds,
        // if the app never goes quiet.
        for (int quiet = 0, round = 0; quiet < 40 && round < 1200; round++) {
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            // The looper clock advances by the same 50 ms the thread then really sleeps, so posted
            // delays and real background work move forward together.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early without throwing.
                return;
            }
        }
    }

    /** Prints the screen and saves it, with a showing dialog on top, as NN-Activity.png. */
    private void show(Activity activity) {
        // Example: the third saved screen, from a LoginActivity, is named 03-LoginActivity.
        String name = String.format("%02d-%s", ++count, activity.getClass().getSimpleName());
        System.out.println("== screen " + name);
        View root = activity.getWindow().getDecorView();
        print(root, "  ");
        // Only the latest dialog is printed and drawn, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (top != null) {
            System.out.println("  dialog:");
            print(top, "    ");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        try {
            // A view not yet laid out has width or height 0, and a bitmap cannot be created with a
            // zero size, so each side is at least 1.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            if (top != null) {
                // The screen is dimmed, then the dialog is drawn centred on it; a 900-wide dialog
                // over a 1080-wide screen is shifted right by 90.
                canvas.drawColor(0x99000000);
                canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
                top.draw(canvas);
            }
            File file = new File(screens, name + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  saved " + file);
        } catch (Exception e) {
            // Saving is best effort: any failure is printed and the walk goes on.
            System.out.println("  not saved: " + e);
        }
    }

    /** The visible texts; fields, buttons and other clickable views are shown in brackets. */
    private static void print(View view, String indent) {
        // A hidden view is skipped with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            // Password fields are masked character for character, so a six-letter password prints
            // as six asterisks.
            boolean secret = field.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod;
            System.out.println(indent + "[field " + field.getHint() + ": " + (secret ? field.getText().toString().replaceAll(".", "*") : field.getText())
                    + (field.getError() != null ? " (error: " + field.getError() + ")" : "") + "]");
        } else if (view instanceof CompoundButton) {
            System.out.println(indent + "[" + (((CompoundButton) view).isChecked() ? "x" : " ") + "] " + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // A text counts as a control when it is a Button, is clickable itself, or sits
            // directly in a clickable parent such as a list row.
            boolean control = view instanceof Button || view.isClickable()
                    || (view.getParent() instanceof View && ((View) view.getParent()).isClickable());
            System.out.println(indent + (control ? "[" : "") + ((TextView) view).getText() + (control ? "]" : ""));
        } else if (!(view instanceof ViewGroup) && view.isClickable()) {
            // Clickable views without text are named by their class, so icon-only controls still
            // appear.
            System.out.println(indent + "[" + view.getClass().getSimpleName() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int first = 0;
            // In a frame, a child that fills it hides the ones below (a fragment over a screen).
            for (int i = 0; group instanceof android.widget.FrameLayout && i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.isShown() && child.getWidth() == group.getWidth() && child.getHeight() == group.getHeight()) {
                    first = i;
                }
            }
            for (int i = first; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }

    /**
     * Posts to the replacement server's API on localhost; reading the input stream is what sends
     * the request, and an error status makes it throw, ending the run before the app starts.
     */
    private static void post(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:8765/api/" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.getInputStream().close();
    }
}
