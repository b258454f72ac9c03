/*
 * Wraps a title bar view tree and keeps its state in that tree. Buttons are ordinary children of
 * the bar, tagged with their slot as an Integer. After every change, refresh recomputes the
 * divider and content visibility from those tags. The bar's optional views are looked up once and
 * checked for null before use. The class also remembers one current action button and, for grouped
 * actions, the popup attached to it; a non-grouped action or forgetButton ends that grouping.
 */
package com.elririo.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.QuickActionPopup;
import com.elririo.ui.view.ToolbarItem;

/**
 * Helper over the included title bar view ({@code Layout2.unify_title_bar}): home button, logo
 * icon, title, progress indicator and the buttons added by slot after the divider.
 *
 * Buttons are {@code Layout2.title_button} views (ids {@code icon} and {@code title}) kept in slot
 * order (1, 2, 3...). The action button of a slot is the one {@link #getButton()} returns: a plain
 * button, or, when items are grouped, a button that opens a {@link QuickActionPopup} of them.
 */
public class TitleBar {

    /** Logo icon and title. */
    public static final int CONTENT_LOGO_AND_TITLE = 1;
    /** Logo icon only. */
    public static final int CONTENT_LOGO = 2;
    /** Title only. */
    public static final int CONTENT_TITLE = 3;

    /**
     * Shared by every TitleBar in the process and only ever increments, so each button view gets a
     * different id.
     */
    private static int nextButtonId = 1;

    private final ViewGroup bar;
    private final View homeButton;
    private final TextView titleView;
    private final ImageView iconView;
    private final View progressBar;
    private final View divider;
    /**
     * Applied by the constructor before any caller sets a mode.
     */
    private int contentMode = CONTENT_LOGO_AND_TITLE;
    private boolean dividerHidden;
    /** Current action button; grouped items are added to its popup. */
    private View button;
    private QuickActionPopup popup;

    /**
     * @param root the title bar view, or a view that contains it
     */
    public TitleBar(View root) {
        View found = root.findViewById(ViewIds.unify_title_bar);
        // findViewById also matches root itself; when no view has the id, root is taken as the
        // bar.
        bar = (ViewGroup) (found != null ? found : root);
        // Any of these may be null if the layout lacks the id; the methods below check before use.
        homeButton = bar.findViewById(ViewIds.home_button);
        titleView = (TextView) bar.findViewById(ViewIds.title);
        iconView = (ImageView) bar.findViewById(ViewIds.icon);
        progressBar = bar.findViewById(ViewIds.progress_bar);
        divider = bar.findViewById(ViewIds.divider);
        applyContentMode();
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /** Sets the logo icon (0 for none), the title and the content mode. */
    public void setTitleAndIcon(int iconRes, String title, int mode) {
        if (iconView != null) {
            if (iconRes != 0) {
                iconView.setImageResource(iconRes);
            } else {
                iconView.setImageDrawable(null);
            }
        }
        // The icon is set before the mode, so applyContentMode sees whether a drawable exists.
        setTitle(title);
        setContentMode(mode);
    }

    /** One of {@link #CONTENT_LOGO_AND_TITLE}, {@link #CONTENT_LOGO}, {@link #CONTENT_TITLE}. */
    public void setContentMode(int mode) {
        contentMode = mode;
        applyContentMode();
    }

    private void applyContentMode() {
        if (titleView != null) {
            // CONTENT_LOGO hides the title with INVISIBLE, which keeps its space, while the icon
            // below uses GONE.
            titleView.setVisibility(contentMode == CONTENT_LOGO ? View.INVISIBLE : View.VISIBLE);
        }
        if (iconView != null) {
            // The icon shows only when it has a drawable, so a logo-and-title mode with no icon
            // shows just the title.
            boolean showIcon = contentMode != CONTENT_TITLE && iconView.getDrawable() != null;
            iconView.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows the home button, which runs the listener. */
    public void setHomeClickListener(View.OnClickListener listener) {
        if (homeButton != null) {
            homeButton.setOnClickListener(listener);
            // A null listener hides the home button.
            homeButton.setVisibility(listener != null ? View.VISIBLE : View.GONE);
        }
    }

    public void setBackListener(View.OnClickListener listener) {
        setHomeClickListener(listener);
    }

    /** The title bar's back button, given the listener. */
    public void addToRight(View.OnClickListener listener) {
        setHomeClickListener(listener);
    }

    public void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void showLoading() {
        showProgress();
    }

    public void hideLoading() {
        hideProgress();
    }

    public void stopLoading() {
        hideProgress();
    }

    /**
     * Hides only the progress indicator; the bar itself stays visible.
     */
    public void hide() {
        hideProgress();
    }

    /**
     * Adds a button to the slot. A label of null shows no text; an icon of 0 or
     * {@link ToolbarItem#defaultValue} shows no icon.
     */
    public View addTitleButton(Context context, String label, int iconRes,
            View.OnClickListener listener, int slot) {
        View view = LayoutInflater.from(context).inflate(Layout2.title_button, bar, false);
        view.setId(nextButtonId++);
        // The Integer slot tag is how refresh, clearButton, findButton and insertIndex tell
        // buttons from the bar's own views, so those views must not carry Integer tags.
        view.setTag(Integer.valueOf(slot));
        bindButton(view, label, iconRes, listener);
        bar.addView(view, insertIndex(slot));
        // Recomputes the divider's visibility now that a button exists.
        refresh();
        return view;
    }

    public View addActionButton(Context context, String label, int iconRes,
            View.OnClickListener listener, int slot) {
        return addTitleButton(context, label, iconRes, listener, slot);
    }

    /**
     * Adds an action to the slot and makes its button the current one.
     *
     * @param grouped true to put the action in the popup menu of the current button (made on the
     *        first grouped action, showing that action's icon); the returned view is then the
     *        menu row that the listener receives. false for a button of its own, or, when the
     *        slot already has a button with this label, that button updated.
     */
    public View addOrUpdateButton(Context context, String label, int iconRes,
            View.OnClickListener listener, int slot, boolean grouped) {
        if (grouped) {
            // The first grouped action creates a label-less menu button in the given slot. Later
            // grouped actions join that popup whatever slot they name, until a non-grouped call or
            // forgetButton resets it.
            if (popup == null) {
                button = addTitleButton(context, null, iconRes, null, slot);
                popup = new QuickActionPopup(context, button);
                // Set only after the button exists, because the popup needs the button as its
                // anchor.
                button.setOnClickListener(new ShowPopupListener(popup));
            }
            ToolbarItem item = new ToolbarItem(label, iconRes);
            item.setClickListener(listener);
            return popup.addActionItem(item);
        }
        // Ends any grouping, so the next grouped action builds a new menu button.
        popup = null;
        // Matching is by exact label within the slot; a null label never matches, so it always
        // adds a new button.
        View existing = findButton(label, slot);
        if (existing != null) {
            bindButton(existing, label, iconRes, listener);
            button = existing;
        } else {
            button = addTitleButton(context, label, iconRes, listener, slot);
        }
        return button;
    }

    public View addTitleButton(Context context, String label, int iconRes,
            View.OnClickListener listener, int slot, boolean grouped) {
        return addOrUpdateButton(context, label, iconRes, listener, slot, grouped);
    }

    public View addButton(Context context, String label, int iconRes,
            View.OnClickListener listener, int slot, boolean grouped) {
        return addOrUpdateButton(context, label, iconRes, listener, slot, grouped);
    }

    /** The current action button, or null. */
    public View getButton() {
        return button;
    }

    /** Leaves the current button in the bar; later actions make a new one. */
    public void forgetButton() {
        button = null;
        popup = null;
    }

    /** Takes the current button out of the bar. */
    public void removeButton() {
        if (button != null) {
            bar.removeView(button);
        }
        forgetButton();
        refresh();
    }

    /** Takes every button of the slot out of the bar. */
    public void clearButton(int slot) {
        // Walks backwards, so removing a child does not shift the children still to be visited.
        for (int i = bar.getChildCount() - 1; i >= 0; i--) {
            View child = bar.getChildAt(i);
            if (Integer.valueOf(slot).equals(child.getTag())) {
                bar.removeViewAt(i);
                // The current button is forgotten only when it was in this slot.
                if (child == button) {
                    forgetButton();
                }
            }
        }
        refresh();
    }

    /** Hides the divider between the title and the buttons for good. */
    public void hideDividerBetween() {
        dividerHidden = true;
        refresh();
    }

    /** Shows the divider while a button is visible, and applies the content mode again. */
    public void refresh() {
        applyContentMode();
        if (divider != null) {
            boolean anyButton = false;
            for (int i = 0; i < bar.getChildCount(); i++) {
                View child = bar.getChildAt(i);
                // Only Integer-tagged children that are VISIBLE count, so buttons that are GONE or
                // INVISIBLE leave the divider hidden.
                if (child.getTag() instanceof Integer && child.getVisibility() == View.VISIBLE) {
                    anyButton = true;
                }
            }
            divider.setVisibility(anyButton && !dividerHidden ? View.VISIBLE : View.GONE);
        }
    }

    /** An open popup was placed for the old layout, so it is closed. */
    public void onConfigurationChanged(Configuration newConfig) {
        if (popup != null && popup.getPopupWindow().isShowing()) {
            popup.getPopupWindow().dismiss();
        }
        refresh();
    }

    private void bindButton(View view, String label, int iconRes, View.OnClickListener listener) {
        TextView text = (TextView) view.findViewById(ViewIds.title);
        ImageView icon = (ImageView) view.findViewById(ViewIds.icon);
        // Every button view must contain the title and icon views; a layout without them throws
        // NullPointerException here.
        if (label != null) {
            text.setText(label);
            text.setVisibility(View.VISIBLE);
        } else {
            text.setVisibility(View.GONE);
        }
        if (iconRes != 0 && iconRes != ToolbarItem.defaultValue) {
            icon.setImageResource(iconRes);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        // Replaces any earlier listener, which is how an updated button gets its new action.
        view.setOnClickListener(listener);
    }

    private View findButton(String label, int slot) {
        if (label == null) {
            return null;
        }
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (Integer.valueOf(slot).equals(child.getTag())) {
                TextView text = (TextView) child.findViewById(ViewIds.title);
                // Compares the text currently shown, so a button whose text was changed elsewhere
                // is matched by that new text.
                if (text != null && label.equals(text.getText().toString())) {
                    return child;
                }
            }
        }
        return null;
    }

    /** After the bar's own views and the buttons of this slot or a lower one. */
    private int insertIndex(int slot) {
        int index = bar.getChildCount();
        // Scanning down from the end leaves index at the lowest child whose slot is above the new
        // one, or at the end when no slot is higher. For example, children home, title, divider,
        // slot 1 and slot 3 give index 4 for slot 2. A button with a slot equal to an existing one
        // goes after it.
        for (int i = bar.getChildCount() - 1; i >= 0; i--) {
            Object tag = bar.getChildAt(i).getTag();
            if (tag instanceof Integer && (Integer) tag > slot) {
                index = i;
            }
        }
        return index;
    }

    private static class ShowPopupListener implements View.OnClickListener {
        private final QuickActionPopup popup;

        ShowPopupListener(QuickActionPopup popup) {
            this.popup = popup;
        }

        @Override
        public void onClick(View v) {
            // Marks the anchor as selected before showing the popup beside it.
            v.setSelected(true);
            popup.showAnchored(v);
        }
    }
}
