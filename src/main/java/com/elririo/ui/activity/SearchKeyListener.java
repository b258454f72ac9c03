/*
 * Runs a product search when Enter is pressed in the keyword field of a search box screen.
 */
package com.elririo.ui.activity;

import android.view.KeyEvent;
import android.view.View;

class SearchKeyListener implements View.OnKeyListener {

    final SearchBoxActivity activity;

    SearchKeyListener(SearchBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // On key down, the trimmed keyword is searched and the box is closed; the matching key up
        // is also consumed so the field gets neither half of the Enter press.
        if (event.getAction() == KeyEvent.ACTION_DOWN &&
                (keyCode == KeyEvent.KEYCODE_ENTER)) {
            String keyword = activity.keywordField.getText().toString().trim();

            activity.searchActive = false;
            activity.setSearchBoxVisible(false);

            activity.openProductList(keyword, false);
            return true;
        } else if (event.getAction() == KeyEvent.ACTION_UP &&
                (keyCode == KeyEvent.KEYCODE_ENTER)) {
            return true;
        }
        // Any other key returns false, so the field handles it normally.
        return false;
    }
}
