/*
 * Checks the TitleBar helper against the real title bar layout, inflated into a plain Activity so
 * it sits under the window's content frame, which is the view the helper is given. Each test
 * drives the helper, then inspects the bar's views directly: the visibility of title, home, icon,
 * progress and divider, the order of children, and which view getButton reports. Every click is
 * recorded by one shared listener into clicked, so a test can check which view a click reached.
 */
package com.elririo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elririo.ui.view.ToolbarItem;
import com.elririo.utils.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;

/** The title bar helper on a real inflated unify_title_bar inside a screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TitleBarTest {

    private Activity activity;
    private ViewGroup bar;
    private TitleBar titleBar;
    /**
     * JUnit builds a new instance for each test method, so this list starts empty in every test.
     */
    private final List<View> clicked = new ArrayList<View>();
    /**
     * Set on the home button and every added button; each click appends the clicked view, so
     * clicked.get(0) is the first view clicked.
     */
    private final View.OnClickListener recorder = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clicked.add(v);
        }
    };

    @Before
    public void inflateBar() {
        // setup() brings the activity to resumed before the bar is inflated, so the helper works
        // on a live window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        View content = activity.getLayoutInflater().inflate(Layout2.unify_title_bar, null);
        activity.setContentView(content);
        bar = (ViewGroup) activity.findViewById(ViewIds.unify_title_bar);
        titleBar = new TitleBar(activity.findViewById(android.R.id.content));
    }

    /**
     * A title button keeps its label in a child with the title id.
     */
    private String text(View button) {
        return ((TextView) button.findViewById(ViewIds.title)).getText().toString();
    }

    @Test
    public void titleHomeAndContentModes() {
        TextView title = (TextView) bar.findViewById(ViewIds.title);
        View home = bar.findViewById(ViewIds.home_button);
        // Home stays hidden until a click listener is set.
        assertEquals(View.GONE, home.getVisibility());

        titleBar.setTitle("Inbox");
        titleBar.setHomeClickListener(recorder);
        assertEquals("Inbox", title.getText().toString());
        assertEquals(View.VISIBLE, home.getVisibility());
        home.performClick();
        assertEquals(1, clicked.size());

        titleBar.setContentMode(TitleBar.CONTENT_LOGO);
        // The logo mode leaves the title INVISIBLE, keeping its space, rather than GONE.
        assertEquals(View.INVISIBLE, title.getVisibility());
        // An icon of 0 leaves the icon view GONE.
        titleBar.setTitleAndIcon(0, "Friends", TitleBar.CONTENT_TITLE);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Friends", title.getText().toString());
        assertEquals(View.GONE, bar.findViewById(ViewIds.icon).getVisibility());
    }

    @Test
    public void progressShowsWhileLoading() {
        View progress = bar.findViewById(ViewIds.progress_bar);
        titleBar.showLoading();
        assertEquals(View.VISIBLE, progress.getVisibility());
        titleBar.stopLoading();
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void buttonsStayInSlotOrderAndSlotsClear() {
        // Slot 2 is added before slot 1 to show that the bar orders buttons by slot, not by the
        // order they were added.
        View cart = titleBar.addTitleButton(activity, "", android.R.drawable.ic_menu_add, recorder, 2);
        View done = titleBar.addTitleButton(activity, "Done", ToolbarItem.defaultValue, recorder, 1);
        View divider = bar.findViewById(ViewIds.divider);

        assertTrue(bar.indexOfChild(done) < bar.indexOfChild(cart));
        assertTrue(bar.indexOfChild(divider) < bar.indexOfChild(done));
        // A label with the default icon value shows no icon, while an empty label with a drawable
        // shows the icon.
        assertEquals(View.GONE, done.findViewById(ViewIds.icon).getVisibility());
        assertEquals(View.VISIBLE, cart.findViewById(ViewIds.icon).getVisibility());
        assertNotSame(done.getId(), cart.getId());
        // Only slot-3 buttons count as the action button.
        assertNull("slot 1 and 2 buttons are not the action button", titleBar.getButton());
        assertEquals(View.VISIBLE, divider.getVisibility());

        done.performClick();
        assertSame(done, clicked.get(0));

        // Clearing slot 2 removes only that button; the slot-1 button stays in the bar.
        titleBar.clearButton(2);
        assertEquals(-1, bar.indexOfChild(cart));
        assertSame(bar, done.getParent());

        titleBar.hideDividerBetween();
        assertEquals(View.GONE, divider.getVisibility());
        titleBar.clearButton(1);
        // Once hidden, the divider stays gone after the last button is cleared and the bar is
        // refreshed.
        titleBar.refresh();
        assertEquals(View.GONE, divider.getVisibility());
    }

    @Test
    public void actionButtonIsUpdatedByLabelRemovedAndForgotten() {
        View refresh = titleBar.addOrUpdateButton(activity, "Refresh", android.R.drawable.ic_menu_rotate, recorder, 3, false);
        // Adding again with the same label in the same slot returns the existing view instead of a
        // second one.
        View again = titleBar.addOrUpdateButton(activity, "Refresh", android.R.drawable.ic_menu_rotate, recorder, 3, false);
        assertSame(refresh, again);
        // A slot-3 button with a new label becomes the action button.
        View archive = titleBar.addTitleButton(activity, "Archive", android.R.drawable.ic_menu_save, recorder, 3, false);
        assertSame(archive, titleBar.getButton());

        // removeButton takes out only the current action button; the earlier refresh button stays
        // in the bar.
        titleBar.removeButton();
        assertEquals(-1, bar.indexOfChild(archive));
        assertSame(bar, refresh.getParent());
        assertNull(titleBar.getButton());

        View stop = titleBar.addOrUpdateButton(activity, "Stop", android.R.drawable.ic_media_pause, recorder, 3, false);
        // forgetButton drops the reference but leaves the view in the bar.
        titleBar.forgetButton();
        assertNull(titleBar.getButton());
        assertSame(bar, stop.getParent());
    }

    @Test
    public void groupedActionsShareOneMenuButton() {
        // With grouping on, both actions go into one parent that is not the bar, and the bar gets
        // a single menu button.
        View facebook = titleBar.addOrUpdateButton(activity, "Facebook", android.R.drawable.ic_menu_share, recorder, 3, true);
        View email = titleBar.addOrUpdateButton(activity, "Email", android.R.drawable.ic_dialog_email, recorder, 3, true);
        View menuButton = titleBar.getButton();

        assertNotNull(menuButton);
        assertSame(bar, menuButton.getParent());
        assertEquals(-1, bar.indexOfChild(facebook));
        assertSame(facebook.getParent(), email.getParent());
        assertEquals("Email", text(email));

        // The menu button opens the popup holding the grouped actions; a click on an item still
        // reaches its own listener.
        menuButton.performClick();
        PopupWindow popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());

        email.performClick();
        assertSame(email, clicked.get(0));

        // After the menu button is forgotten, the next ungrouped action gets a new view, and the
        // old menu button stays in the bar.
        titleBar.forgetButton();
        View refresh = titleBar.addOrUpdateButton(activity, "Refresh", android.R.drawable.ic_menu_rotate, recorder, 3, false);
        assertNotSame(menuButton, refresh);
        assertSame(bar, menuButton.getParent());
    }
}
