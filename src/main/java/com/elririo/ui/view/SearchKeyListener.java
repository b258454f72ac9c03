package com.elririo.ui.view;

import android.view.KeyEvent;
import android.view.View;

/**
 * Starts a search with the current box text when Enter is pressed.
 */
class SearchKeyListener implements View.OnKeyListener {

	final TOCSearchView searchView;
	
	SearchKeyListener(TOCSearchView searchView){
		this.searchView=searchView;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
        //If the event is a key-down event on the "enter" button
        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                (keyCode == KeyEvent.KEYCODE_ENTER)) {
          //Perform action on key press
            searchView.search(searchView.searchBox.getText().toString());
          // Consuming the key-down keeps Enter from reaching the text box as a newline or second
          // action.
          return true;
        }
        // Key-up and other keys pass through, so one Enter press searches once.
        return false;
	}

}
