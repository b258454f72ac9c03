package com.elririo.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.elririo.model.store.Friend;
import com.elririo.ui.StringResources;
import com.elririo.utils.TextHelper;

import java.util.Date;

/**
 * Keeps a friend's transfer quantity and the activity's running total in step with that friend's
 * quantity field. Each edit is parsed and clamped so the total stays within maxQuantity. The
 * result is written to the activity through setFriendQuantity and updateTotals, then echoed into
 * the field with busy set, so the echo is not handled again.
 */
class TransferQuantityWatcher
  implements TextWatcher
{
  final ConfirmTicketTransferActivity activity;
  private EditText editText;
  private Friend friend;
  
  TransferQuantityWatcher(ConfirmTicketTransferActivity activity, EditText editText, Friend friend)
  {
    this.activity = activity;
    this.editText = editText;
    this.friend = friend;
  }
  
  public void afterTextChanged(Editable editable)
  {
    // busy is set while the text is being changed from code
    if (activity.busy)
    {
      editText.setSelection(editable.length());
      return;
    }
    if (editable.length() > 0)
    {
      int quantity = 0;
      try
      {
        quantity = Integer.parseInt(editable.toString());
      }
      catch (Exception e)
      {
        // Integer.parseInt also throws for text too large for an int, so such input is clamped as
        // well.
        quantity = -1;
      }
      finally
      {
        int current = activity.friendQuantities.get(friend).intValue();
        int max = activity.maxQuantity();
        // unparsable or too large: clamp to what is still available
        if ((quantity == -1) || (quantity - current > max - activity.totalQuantity))
        {
          // Example: with max 10, totalQuantity 7 and current 2, typing 8 adds 6, which is more
          // than the 3 still free, so quantity becomes 10 - 7 + 2 = 5.
          quantity = max - activity.totalQuantity + current;
          activity.shakeView(editText);
          long now = new Date().getTime();
          // A toast shows at most once every 2000 ms through lastUpdate, so repeated overflows
          // while typing only shake the field.
          if (now > activity.lastUpdate + 2000L)
          {
            Toast.makeText(activity, TextHelper.formatMessage(TextHelper.getAppString(StringResources.quantity_reset_to_max_available), Integer.valueOf(quantity)), Toast.LENGTH_SHORT).show();
            activity.lastUpdate = now;
          }
        }
        // Only the difference from the friend's old quantity is added; in the example above, the
        // total goes from 7 to 10.
        activity.totalQuantity += quantity - current;
        activity.updateTotals();
        activity.setFriendQuantity(friend, quantity);
        activity.busy = true;
        // Writing back the clamped value calls afterTextChanged again, and busy makes that call
        // only move the cursor.
        editText.setText(String.valueOf(quantity));
        activity.busy = false;
      }
    }
    else
    {
      // An empty field counts as zero, so the friend's old quantity is removed from the total.
      activity.totalQuantity -= activity.friendQuantities.get(friend).intValue();
      activity.updateTotals();
      activity.setFriendQuantity(friend, 0);
      activity.busy = true;
      editText.setText("");
      activity.busy = false;
    }
  }
  
  public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
  
  public void onTextChanged(CharSequence text, int start, int before, int count) {}
}
