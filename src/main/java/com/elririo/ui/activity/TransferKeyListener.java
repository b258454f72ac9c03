package com.elririo.ui.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Consumes the key-down of enter in a transfer quantity field by hiding the soft keyboard through
 * the window token of the activity's focused view. Any other key event returns false, so the field
 * handles it as usual.
 */
class TransferKeyListener
  implements View.OnKeyListener
{
  final TransferFriendAdapter adapter;
  
  TransferKeyListener(TransferFriendAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  public boolean onKey(View view, int keyCode, KeyEvent event)
  {
    boolean handled;
    // hide the keyboard when enter is pressed
    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
    {
      ((InputMethodManager)adapter.activity.getSystemService("input_method")).hideSoftInputFromWindow(adapter.activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      handled = true;
    }
    else
    {
      handled = false;
    }
    return handled;
  }
}
