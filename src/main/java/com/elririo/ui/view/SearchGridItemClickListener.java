/*
 * Toggles a friend's selection when a grid cell is tapped, then restyles that cell and plays a
 * selection animation on it. Newly picked friends go to the front of the selected list. In
 * selection mode 1, initialCount is a budget: each pick spends one and each removal returns one.
 * The remaining count is passed to the activity when it is a SearchFriendsGridActivity.
 * CellAnimationEndListener finishes the work once the animation ends.
 */
package com.elririo.ui.view;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.elririo.model.store.Friend;
import com.elririo.ui.AnimationResources;
import com.elririo.ui.Drawable2;
import com.elririo.ui.ViewIds;
import com.elririo.ui.activity.SearchFriendsGridActivity;

class SearchGridItemClickListener implements AdapterView.OnItemClickListener {

    final SearchFriendGridView gridView;

    SearchGridItemClickListener(SearchFriendGridView gridView) {
        this.gridView = gridView;
    }

    private void startCellAnimation(View cellView) {
        Animation cellAnim = AnimationUtils.loadAnimation(gridView.context,
                AnimationResources.icon_selected_animation);
        cellAnim.setAnimationListener(new CellAnimationEndListener(this, cellView));
        cellView.startAnimation(cellAnim);
    }

    /**
     * The cell's look follows selectedFriends after the toggle. Selected cells show the check
     * mark, the mask and a bordered picture background, and unselected cells hide both and switch
     * back.
     */
    private void updateCellState(View cellView, Friend friend) {
        LoaderImageView icon = (LoaderImageView) cellView
                .findViewById(ViewIds.friend_icon2);
        ImageView checkMark = (ImageView) cellView.findViewById(ViewIds.check2);
        View mask = cellView.findViewById(ViewIds.mask2);
        ImageView bPic = icon.getImageView();
        if (gridView.selectedFriends.contains(friend)) {
            checkMark.setVisibility(View.VISIBLE);
            mask.setVisibility(View.VISIBLE);
            mask.setBackgroundResource(Drawable2.search_friend_grid_cell_mask);
            bPic.setBackgroundResource(Drawable2.toc_brand_logo_bordered);
        } else {
            mask.setVisibility(View.GONE);
            mask.setBackgroundColor(Color.TRANSPARENT);
            checkMark.setVisibility(View.GONE);
            bPic.setBackgroundResource(Drawable2.toc_brand_logo_view_mode);
        }
        startCellAnimation(cellView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Friend friend = (Friend) parent.getItemAtPosition(position);
        if (gridView.selectedFriends.contains(friend)) {
            gridView.selectedFriends.remove(friend);
            if (gridView.selectionMode == 1)
                gridView.initialCount += 1;
        } else {
            // In single-select mode with one friend already picked, the new friend replaces it; no
            // budget is spent here even in mode 1, since one friend leaves as another arrives.
            if ((gridView.singleSelectable) && (1 == gridView.selectedFriends.size())) {
                gridView.selectedFriends.clear();
                gridView.selectedFriends.add(friend);
            } else {
                if (gridView.selectionMode == 1) {
                    // With a zero budget the list stays unchanged, but the cell is still restyled
                    // and animated below.
                    if (gridView.initialCount > 0) {
                        gridView.selectedFriends.add(0, friend);
                        gridView.initialCount--;
                    }
                } else
                    gridView.selectedFriends.add(0, friend);
            }
        }
        if ((gridView.selectionMode == 1) && (gridView.context instanceof SearchFriendsGridActivity)) {
            ((SearchFriendsGridActivity) gridView.context).updateTicketsRemaining(gridView.initialCount);
        }
        // The cell is found by the Friend set as its tag, so grid cells must be tagged that way;
        // findViewWithTag matches with equals.
        updateCellState(gridView.resultGrid.findViewWithTag(friend), friend);
    }
}
