package com.elririo.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elririo.model.store.Friend;
import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.BaseListAdapter;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.utils.BitmapUtils;

import java.util.ArrayList;

/**
 * Shows one row per friend chosen for a ticket transfer, each with a picture, a name and an
 * editable quantity taken from the activity's friendQuantities map. Rows are recycled, so each
 * bind replaces the row's quantity watcher with a new TransferQuantityWatcher for the current
 * friend. The new watcher is kept as the edit text's tag so the next bind can remove it.
 */
class TransferFriendAdapter
  extends BaseListAdapter
{
  /**
   * Set through setItems; getCount and getItem treat null as an empty list.
   */
  private ArrayList<Friend> friends;
  final ConfirmTicketTransferActivity activity;
  
  public TransferFriendAdapter(ConfirmTicketTransferActivity activity, Context context)
  {
    super(context);
    this.activity = activity;
  }
  
  public int getCount()
  {
    return friends != null ? friends.size() : 0;
  }
  
  public Object getItem(int position)
  {
    return friends != null ? friends.get(position) : null;
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    Friend friend = (Friend)getItem(position);
    if (convertView == null)
    {
      convertView = inflater.inflate(Layout2.confirm_ticket_transfer_cell, parent, false);
      EditText quantityText = (EditText)convertView.findViewById(ViewIds.quantity_value);
      // These listeners carry no per-friend state, so they are attached only once, when the row is
      // created.
      quantityText.setOnKeyListener(new TransferKeyListener(this));
      quantityText.setOnClickListener(new CursorToEndListener(this, quantityText));
      ((TextView)convertView.findViewById(ViewIds.friend_name)).setText(friend.getName());
    }
    ((LoaderImageView)convertView.findViewById(ViewIds.friend_icon)).loadImage(BitmapUtils.getFacebookPictureUrl(friend.getId()), 0);
    ((TextView)convertView.findViewById(ViewIds.friend_name)).setText(friend.getName());
    EditText quantityText = (EditText)convertView.findViewById(ViewIds.quantity_value);
    // The old watcher is still attached at this point. Setting busy makes it treat this setText as
    // a change from code and only move the cursor, instead of changing the previous friend's
    // quantity. friendQuantities needs an entry for every friend shown here.
    activity.busy = true;
    quantityText.setText("" + activity.friendQuantities.get(friend).intValue());
    activity.busy = false;
    // The tag holds the watcher added by the previous bind; removing it stops edits from updating
    // that friend's quantity.
    TransferQuantityWatcher oldWatcher = (TransferQuantityWatcher)quantityText.getTag();
    if (oldWatcher != null) {
      quantityText.removeTextChangedListener(oldWatcher);
    }
    TransferQuantityWatcher watcher = new TransferQuantityWatcher(activity, quantityText, friend);
    quantityText.addTextChangedListener(watcher);
    quantityText.setTag(watcher);
    quantityText.clearFocus();
    return convertView;
  }
  
  @Override
  public void setItems(Object items)
  {
    // Stores the given list itself, not a copy; the list must be an ArrayList of Friend.
    friends = ((ArrayList)items);
  }
}
