/*
 * Builds and shows a small popup of action items next to an anchor view. The constructor inflates
 * the content layout and wires up touch and dismiss handling. addActionItem appends item views to
 * the track container, and showAnchored prepares the window and places it below or above the
 * anchor, shifted to stay on screen. Tapping an item runs its listener and then dismisses the
 * popup, and an outside touch dismisses it too. On dismissal the anchor given to the constructor
 * is deselected.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;

public class QuickActionPopup implements PopupWindow.OnDismissListener {
    /**
     * Package-private so the dismiss task and the touch listener can close it.
     */
    PopupWindow popupWindow;
    private View anchorView;
    private LayoutInflater inflater;
    private View contentView;
    private ViewGroup trackContainer;
    private Drawable backgroundDrawable = null;
    private WindowManager windowManager;

    public QuickActionPopup(Context context, View anchorView) {
        this.anchorView = anchorView;
        inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupWindow = new PopupWindow(context);
        // The interceptor sees touches before the window does. Together with setOutsideTouchable
        // in prepareWindow, this lets outside taps close the popup.
        popupWindow.setTouchInterceptor(new PopupTouchListener(this));
        popupWindow.setOnDismissListener(this);
        windowManager = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        setContentLayout(Layout2.quick_action);
    }

    private void setContentLayout(int layoutId) {
        // The layout must contain a ViewGroup with the tracks id, which is where items are added.
        contentView = (ViewGroup) inflater.inflate(layoutId, null);
        trackContainer = (ViewGroup) contentView.findViewById(ViewIds.tracks);
        contentView.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        popupWindow.setContentView(contentView);
    }

    /**
     * Runs before every show, so a background set with setBackgroundDrawable after construction
     * takes effect on the next show. An empty BitmapDrawable is used when none was set.
     */
    private void prepareWindow() {
        if (contentView == null) {
            throw new IllegalStateException(
                    "setContentView was not called with a view to display.");
        }
        if (backgroundDrawable == null) {
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            popupWindow.setBackgroundDrawable(backgroundDrawable);
        }
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * The item's label becomes the title and its code becomes the icon resource. A null label
     * hides the title, and a code equal to ToolbarItem.defaultValue hides the icon. The inner
     * action view gets the item's listener directly, while the outer container gets an
     * ItemClickListener that also dismisses the popup. Returns the container.
     */
    public View addActionItem(ToolbarItem item) {
        String title = item.getLabel();
        int iconId = item.getCode();
        View container = inflater.inflate(Layout2.action_item, null);
        View actionItem = container.findViewById(ViewIds.action_item);
        actionItem.setOnClickListener(item.getClickListener());
        TextView titleText = (TextView) container.findViewById(ViewIds.title);
        ImageView iconImage = (ImageView) container.findViewById(ViewIds.icon);
        if (title != null) {
            titleText.setText(title);
        } else {
            titleText.setVisibility(View.GONE);
        }
        if (iconId != ToolbarItem.defaultValue) {
            iconImage.setImageResource(iconId);
        } else {
            iconImage.setVisibility(View.GONE);
        }
        container.setOnClickListener(new ItemClickListener(this, item));
        container.setFocusable(true);
        container.setClickable(true);
        trackContainer.addView(container);
        return container;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void setBackgroundDrawable(Drawable drawable) {
        this.backgroundDrawable = drawable;
    }

    /**
     * The anchor passed here is used only for positioning; onDismiss deselects the anchor given to
     * the constructor.
     */
    public void showAnchored(View anchor) {
        prepareWindow();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect =
            new Rect(
                location[0],
                location[1],
                location[0] + anchor.getWidth(),
                location[1] + anchor.getHeight());
        // The content is measured now so its size is known before placement.
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int rootWidth = contentView.getMeasuredWidth();
        int rootHeight = contentView.getMeasuredHeight();
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        int xPos = 0;
        // Example: on a screen 720 pixels wide, a 200-pixel popup at an anchor whose left edge is
        // at 600 would end at 800, so it moves to 520 and ends at the right edge.
        if ((anchorRect.left + rootWidth) <= screenWidth) {
            xPos = anchorRect.left;
        }
        else {
            xPos = screenWidth - rootWidth;
        }
        int yPos = 0;
        // Example: on a screen 1280 pixels high, with the anchor bottom at 1200 and a popup 150
        // high, 1350 exceeds 1280. The popup's bottom is then placed at the anchor's top instead.
        if ((anchorRect.bottom + rootHeight) <= screenHeight) {
            yPos = anchorRect.bottom;
        }
        else {
            yPos = anchorRect.top - rootHeight;
        }
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }

    @Override
    public void onDismiss() {
        if (anchorView != null) {
            anchorView.setSelected(false);
        }
    }

}
