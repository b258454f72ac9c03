/*
 * After each finger lift on the picked-friends gallery, this starts a 200 ms wait on a background
 * thread and then, through WeakHandler, moves the gallery's selection back inside a range away
 * from both ends. The touch is never consumed, so the gallery still scrolls as usual.
 */
package com.elririo.ui.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * @category SELECTED FRIENDS GALLERY TOUCH LISTENER
 */
class ScrollFixTouchListener implements View.OnTouchListener {

    final SearchFriendGridView gridView;

    ScrollFixTouchListener(SearchFriendGridView gridView) {
        this.gridView = gridView;
    }

    private void scheduleScrollFix() {
        WeakHandler handler = new WeakHandler(this);
        ScrollDelayThread scrollListener = new ScrollDelayThread(this, handler);
        scrollListener.start();
    }

    /**
     * Example with itemCount 5 (half is 2): with 10 selected friends, a selection of 1 moves to 2,
     * 8 or 9 move to 7, and 7 stays; with 3 selected friends, any selection above 2 moves back to
     * 2.
     */
    void correctSelection() {
        int selectedPosition = gridView.pickGallery.getSelectedItemPosition();
        if (selectedPosition < (gridView.itemCount / 2)) {
            gridView.pickGallery.setSelection(gridView.itemCount / 2, true);
        } else {
            if ((gridView.selectedFriends.size() >= gridView.itemCount)
                    && (selectedPosition >= (gridView.selectedFriends.size() - (gridView.itemCount / 2)))) {
                gridView.pickGallery.setSelection((gridView.selectedFriends.size() - (gridView.itemCount / 2)) - 1,
                        true);
            } else if ((gridView.selectedFriends.size() < gridView.itemCount)
                    && (selectedPosition > gridView.itemCount / 2))
                gridView.pickGallery.setSelection(gridView.itemCount / 2, true);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                scheduleScrollFix();
            default:
                break;
        }
        return false;
    }
}
