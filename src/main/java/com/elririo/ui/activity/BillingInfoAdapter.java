/*
 * Supplies the rows for the checkout picker's list, chosen by the activity's pickType: 0 shows
 * addresses, 1 shows payment methods, and any other value shows plain strings. When the activity's
 * showDefaultOption is set, a trailing row of view type 1 shows the add prompt picked in the
 * constructor. Each row reads its checked state from the activity: a row is checked when its id
 * equals activity.selectedId. Delete buttons send their clicks to the activity itself.
 */
package com.elririo.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elririo.model.shop.Address;
import com.elririo.model.shop.PaymentMethod;
import com.elririo.ui.Colors;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.BaseListAdapter;
import com.elririo.utils.TextHelper;

import java.util.ArrayList;
import java.util.List;

class BillingInfoAdapter
  extends BaseListAdapter
{
  /**
   * The element type must match pickType, because getItemText and getView cast without checks;
   * getCount treats null as an empty list.
   */
  List<?> items;
  final CheckoutInfoSelectActivity activity;
  private String emptyText;
  
  public BillingInfoAdapter(CheckoutInfoSelectActivity activity, Context context)
  {
    super(context);
    this.activity = activity;
    // Only pick types 0 and 1 get a prompt; for any other type emptyText stays null.
    switch (activity.pickType)
    {
    default: 
      return;
    case 0: 
      emptyText = TextHelper.getAppString(StringResources.add_address);
      return;
    case 1: 
      emptyText = TextHelper.getAppString(StringResources.add_payment_method);
      return;
    }
  }
  
  public int getCount()
  {
    int count = items == null ? 0 : items.size();
    // one extra row for the add button
    return count + (activity.showDefaultOption ? 1 : 0);
  }
  
  public Object getItem(int position)
  {
    return getItemText(position);
  }
  
  /**
   * Returns the id of an address or payment method row, or the string itself for other pick types.
   * It returns null for the trailing add row. Example: with three items and showDefaultOption set,
   * getCount is 4 and position 3 gives null.
   */
  public String getItemText(int position)
  {
    if (getItemViewType(position) != 0) {
      return null;
    }
    if (activity.pickType == 0) {
      return ((Address)items.get(position)).getId();
    }
    if (activity.pickType == 1) {
      return ((PaymentMethod)items.get(position)).getId();
    }
    return (String)items.get(position);
  }
  
  public int getItemViewType(int position)
  {
    // The add row is always last: with showDefaultOption set and 2 items, getCount is 3, so only
    // position 2 has type 1.
    return ((activity.showDefaultOption) && (position == getCount() - 1)) ? 1 : 0;
  }
  
  public List<?> getItems()
  {
    return items;
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    int viewType = getItemViewType(position);
    if (convertView == null) {
      if (viewType == 0)
      {
        convertView = inflater.inflate(Layout2.list_item_billing_info, parent, false);
        // Delete clicks go to the activity, with the row position stored as the view's tag.
        View deleteView = convertView.findViewById(ViewIds.delete);
        deleteView.setOnClickListener(activity);
        deleteView.setTag(Integer.valueOf(position));
        // Plain string rows, pick type 2, get no delete action.
        if (activity.pickType == 2) {
          deleteView.setVisibility(View.GONE);
        }
      }
      else
      {
        convertView = inflater.inflate(Layout2.list_item_add_button, parent, false);
      }
    }
    TextView textView = (TextView)convertView.findViewById(android.R.id.text1);
    if (activity.pickType == 0)
    {
      if (viewType == 0)
      {
        String fullName = ((Address)items.get(position)).getFullName();
        if (TextHelper.isNotBlank(fullName))
        {
          // The full name is split on newlines, and buildStyledText receives the sizes 18 and 15
          // and the primary and secondary text colors alongside those lines.
          int[] textSizes = new int[2];
          textSizes[0] = 18;
          textSizes[1] = 15;
          int[] textColors = new int[2];
          textColors[0] = activity.getResources().getColor(Colors.text_primary);
          textColors[1] = activity.getResources().getColor(Colors.text_secondary);
          textView.setText(TextHelper.buildStyledText(fullName.split("\n"), textSizes, textColors));
        }
        // Addresses are matched to the selection by getId, which is also the value returned
        // as the row text.
        if (TextHelper.equalsNullSafe(activity.selectedId, ((Address)items.get(position)).getId())) {
          // Both branches are needed so that a row whose id no longer matches selectedId is
          // unchecked when it is drawn again.
          activity.listView.setItemChecked(position, true);
        } else {
          activity.listView.setItemChecked(position, false);
        }
      }
      else
      {
        ((TextView)convertView).setText(emptyText);
      }
    }
    else if (activity.pickType == 1)
    {
      if (viewType == 0)
      {
        PaymentMethod paymentMethod = (PaymentMethod)items.get(position);
        textView.setText(paymentMethod.getLabel());
        // The paypal entry hides its delete button and divider. Every other row shows them again
        // explicitly, because a recycled row may come from the paypal entry with them hidden.
        if (TextHelper.equalsNullSafe(paymentMethod.getId(), "paypal"))
        {
          convertView.findViewById(ViewIds.delete).setVisibility(View.GONE);
          convertView.findViewById(ViewIds.delete_split).setVisibility(View.GONE);
        }
        else
        {
          convertView.findViewById(ViewIds.delete).setVisibility(View.VISIBLE);
          convertView.findViewById(ViewIds.delete_split).setVisibility(View.VISIBLE);
        }
        if (TextHelper.equalsNullSafe(activity.selectedId, paymentMethod.getId())) {
          activity.listView.setItemChecked(position, true);
        } else {
          activity.listView.setItemChecked(position, false);
        }
      }
      else
      {
        ((TextView)convertView).setText(emptyText);
      }
    }
    else
    {
      // Any other pick type shows the item as a string, with no checked state or delete handling.
      textView.setText((String)items.get(position));
    }
    return convertView;
  }
  
  public int getViewTypeCount()
  {
    // There are two view types only when the add row exists, which matches getItemViewType
    // returning 1 only in that case.
    return activity.showDefaultOption ? 2 : 1;
  }
  
  public void setItemList(List<?> items)
  {
    this.items = items;
  }

  /**
   * The picker's calls hand in the user info's own lists, which a reload refills on its worker
   * thread; the adapter keeps a copy so the rows change only with notifyDataSetChanged.
   */
  public void setItems(Object items)
  {
    // A null argument stores null, which getCount treats as an empty list.
    setItemList(items == null ? null : new ArrayList<Object>((List<?>) items));
  }
}
