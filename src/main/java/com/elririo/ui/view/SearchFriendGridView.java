/*
 * Friend picker: a search box filters a grid of friends by case-insensitive name match, and a
 * gallery strip with a count shows the friends picked so far. setup or setupWithCount must run
 * first: it binds views, sizes the strip and the grid from the screen width, and creates both
 * adapters. setFriends then supplies a sorted list and keeps only the picks still in it.
 * selectedFriends is given to both adapters, and updatePickResult refreshes the strip after it
 * changes.
 */
package com.elririo.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elririo.model.store.Friend;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.SettingsManager;

import java.util.ArrayList;
import java.util.Collections;

public class SearchFriendGridView extends RelativeLayout {

    ImageButton clearButton;
    EditText searchBox;
    GridView resultGrid;

    private LinearLayout pickLayout;
    Gallery pickGallery;
    private TextView pickCountText;

    private FriendGalleryAdapter pickAdapter;
    FriendGridAdapter friendAdapter;

    private int numColumns;
    int itemWidth;
    int itemCount;
    /**
     * Set from pickerLogic in setup; in mode 1, setFriends adds one to initialCount for each pick
     * missing from the new friend list.
     */
    int selectionMode = 1;

    /**
     * Replaced by reference in setFriends and sorted in place there, so the caller's list is
     * reordered.
     */
    private ArrayList<Friend> allFriends = new ArrayList<Friend>();
    ArrayList<Friend> selectedFriends = new ArrayList<Friend>();
    /**
     * Starts as setup's pickCount and grows in setFriends for each dropped pick in selection mode
     * 1.
     */
    int initialCount = 0;

    boolean searchActive = false;

    boolean singleSelectable = false;

    Context context;

    public SearchFriendGridView(Context context) {
        super(context);
        this.context = context;
    }

    public SearchFriendGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Does nothing before setup creates friendAdapter. A blank key restores the full list and
     * resets the empty text; otherwise a friend is kept when the lowercased name, in the app's
     * locale, contains the lowercased key, so "An" matches "Joanna". The empty view is attached
     * only while nothing is picked.
     */
    void filterFriends(String key) {
        if (friendAdapter != null) {
            if (TextHelper.isBlank(key)) {
                setEmptyState(StringResources.no_fb_friends, false);
                friendAdapter.setItems(allFriends);
                friendAdapter.notifyDataSetChanged();
            } else {
                ArrayList<Friend> filteredList = new ArrayList<Friend>();

                if(allFriends != null) {
                    for (Friend f : allFriends) {
                        if (f.getName().toLowerCase(SettingsManager.getInstance().getLocale())
                                .contains(key.toLowerCase(SettingsManager.getInstance().getLocale()))) {
                            filteredList.add(f);
                        }
                    }
                }
                friendAdapter.setItems(filteredList);
                if (selectedFriends.size() == 0) {
                    View emptyView = findViewById(ViewIds.empty_view);
                    resultGrid.setEmptyView(emptyView);
                } else {
                    resultGrid.setEmptyView(null);
                }
                friendAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Hides the strip when nothing is picked; otherwise it shows the count and refreshes the
     * strip's adapter.
     */
    final void updatePickResult() {
        int count = selectedFriends.size();
        if (count == 0) {
            pickLayout.setVisibility(GONE);
        } else {
            pickLayout.setVisibility(VISIBLE);
            /* Update the count */
            pickCountText.setText(new StringBuilder().append(count));

            pickAdapter.notifyDataSetChanged();

            /* Select center index to change the color */
            pickGallery.setSelection(itemCount / 2, true);
        }
    }

    /**
     * Fits as many 52 dp cells (50 dp image plus 2 dp padding) as the screen width less 120 dp and
     * 2 px allows, rounding an even count up to odd so there is a middle cell; the count text gets
     * the remaining width. At density 1.0 on a 480 px screen: 358 / 52 = 6, raised to 7, and the
     * text gets 480 - 366 - 2 = 112 px.
     */
    private void layoutPickViews() {
        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();

        int galleryWidth = screenWidth - dpToPx(context, 120) - 2;
        int imageWidth = dpToPx(context, 50);
        int padding = dpToPx(context, 2);
        itemCount = galleryWidth / (imageWidth + padding);
        if (itemCount % 2 == 0) {
            itemCount++;
        }
        int scoreViewWidth = screenWidth - ((imageWidth + padding) * itemCount + padding) - 2;
        pickCountText.setLayoutParams(new LinearLayout.LayoutParams(scoreViewWidth, dpToPx(context, 55)));
        pickGallery.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 55)));
    }

    private void sortFriends() {
        if(allFriends != null && allFriends.size() > 0) {
            Collections.sort(allFriends, new FriendNameComparator(this));
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 5 dp at density 1.5 is 7.5,
     * giving 8.
     */
    public int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Called from setup; computeColumns runs before the grid is configured because the grid's
     * column width and count come from it.
     */
    public void bindViews() {
        clearButton = (ImageButton) findViewById(ViewIds.clear_button2);
        searchBox = (EditText) findViewById(ViewIds.search_box2);
        searchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        searchBox.setFocusable(true);
        searchBox.requestFocus();

        searchBox.addTextChangedListener(new SearchTextWatcher(this));
        clearButton.setOnClickListener(new ClearSearchListener(this));

        searchBox.addTextChangedListener(new SearchTextWatcher(this));

        pickLayout = (LinearLayout) findViewById(ViewIds.pick_result_grid);
        computeColumns();
        resultGrid = (GridView) findViewById(ViewIds.search_result_grid);
        View emptyView = findViewById(ViewIds.empty_view);
        resultGrid.setEmptyView(emptyView);
        resultGrid.setColumnWidth(itemWidth);
        resultGrid.setNumColumns(numColumns);
        /* Set selection highlight to transparent */
        resultGrid.setSelector(new ColorDrawable(0));

        /* Bind pickers */
        pickGallery = (Gallery) findViewById(ViewIds.pick_result_gallery);
        pickCountText = (TextView) findViewById(ViewIds.pick_result_count);
    }

    public void setupWithCount(int pickCount) {
        setup(pickCount, 1);
    }

    /**
     * updatePickResult runs only after the picker adapter is attached, since a non-empty pick list
     * refreshes it, and the grid adapter is created last, after bindViews has found the grid.
     */
    public void setup(int pickCount, int pickerLogic) {
        this.selectionMode = pickerLogic;
        bindViews();
        layoutPickViews();
        /* Setup picker gallery */
        pickAdapter = new FriendGalleryAdapter(this, context);
        pickAdapter.setItems(selectedFriends);
        pickGallery.setAdapter(pickAdapter);
        pickGallery.setUnselectedAlpha(1.0f);
        pickGallery.setOnTouchListener(new ScrollFixTouchListener(this));
        /* Finally update pick result to set default visibility */
        updatePickResult();
        friendAdapter = new FriendGridAdapter(this, context);
        resultGrid.setAdapter(friendAdapter);
        resultGrid.setOnItemClickListener(new SearchGridItemClickListener(this));

        initialCount = pickCount;
    }

    /**
     * Does nothing while the grid has no empty view, which filterFriends removes whenever friends
     * are picked; res is a string resource for the empty text.
     */
    public void setEmptyState(int res, boolean showProgress) {
        if (resultGrid.getEmptyView() != null) {
            View emptyView = resultGrid.getEmptyView();
            View progressBar = emptyView.findViewById(ViewIds.empty_spinner);
            progressBar.setVisibility(showProgress ? VISIBLE : INVISIBLE);
            ((TextView) emptyView.findViewById(ViewIds.empty_text)).setText(res);
        }
    }

    /**
     * Divides the screen width, less 1 dp of padding on each side, by 75 dp per column, then
     * spreads the remainder across the items: at density 1.0 and 480 px, 478 / 75 gives 6 columns,
     * each item 478 / 6 - 5 = 74 px wide.
     */
    public void computeColumns() {
        /* Each grid item is 70 dp wide. Measure available display width to get the actual number of columns */
        int columnWidth = dpToPx(context, 70);
        int columnSpacing = dpToPx(context, 5);
        int gridPadding = dpToPx(context, 1);
        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();

        int cellWidth = (screenWidth - gridPadding - gridPadding);
        int numColumns = cellWidth / (columnWidth + columnSpacing);
        itemWidth = cellWidth / numColumns - columnSpacing;
        this.numColumns = numColumns;
    }

    public ArrayList<Friend> getSelectedFriends() {
        return selectedFriends;
    }

    /**
     * Requires setup first, since friendAdapter is used directly. Each earlier pick is replaced by
     * the object with the same id in the new list, and picks with no match are dropped: picks A
     * and B with only A in the new list leave A alone and, in mode 1, raise initialCount by one.
     */
    public void setFriends(ArrayList<Friend> friends) {
        allFriends = friends;
        sortFriends();

        friendAdapter.setItems(allFriends);

        ArrayList<Friend> list = new ArrayList<Friend>();
        for (Friend pickFriend : selectedFriends) {
            boolean added = false;
            for (Friend f : allFriends) {
                if (pickFriend.getId().equals(f.getId())) {
                    list.add(f);
                    added = true;
                    break;
                }
            }
            if (!added && selectionMode == 1) {
                initialCount++;
            }
        }
        // The list is cleared and refilled rather than replaced, so the adapters given
        // selectedFriends earlier still hold this same list object.
        selectedFriends.clear();
        selectedFriends.addAll(list);
        friendAdapter.setSelectedFriends(selectedFriends);
        friendAdapter.notifyDataSetChanged();
        updatePickResult();
    }

    public void setIsSingleSelectable(boolean allow) {
        singleSelectable = allow;
    }

    /**
     * Ignored before bindViews has found the grid or for a null listener; otherwise it replaces
     * the SearchGridItemClickListener set in setup.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        if (resultGrid != null && listener != null) {
            resultGrid.setOnItemClickListener(listener);
        }
    }

}
