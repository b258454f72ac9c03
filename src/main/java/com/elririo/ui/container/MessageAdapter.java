/*
 * Binds a MessageList to recycled inbox rows. A checked array holds one flag per message: true
 * keeps a row scrolled to 0, false keeps it scrolled open by its scroll length. Swipe and click
 * listeners update these flags, so a rebound row restores its state.
 */
package com.elririo.ui.container;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elririo.model.Message;
import com.elririo.model.MessageList;
import com.elririo.services.MessageListScope;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.InboxItemFactory;
import com.elririo.ui.view.InboxItemView;
import com.elririo.ui.view.SwipeTouchListener;
import com.elririo.utils.settings.AlertSkinConfig;

/**
 * Displays all the messages in a messages list view
 * 
 * 
 */
public class MessageAdapter extends BaseListAdapter {

	/** The messages */
	private MessageList messages;
	/**
	 * Sized by setItems; getView indexes it by position, so it must match the current list.
	 */
	boolean[] checked;
	Message selectedMessage = null;
	/**
	 * Recycled rows use the recycle-bin layout and get no swipe handling.
	 */
	MessageListScope scope = MessageListScope.Inbox;

	public MessageAdapter(Context context) {
		super(context);
	}

	public Message getSelectedMessage() {
		return selectedMessage;
	}

	public void setScope(MessageListScope scope) {
		this.scope = scope;
	}

	@Override
	public void setItems(Object items) {
		// A null list empties the adapter but leaves checked unchanged.
		if (items == null) {
			this.messages = null;
		} else {
			this.messages = (MessageList) items;
			// A list of 3 gives {true, true, true}, so every row starts closed.
			checked = new boolean[messages.size()];
			for (int index = 0; index < messages.size(); index++) {
				checked[index] = true;
			}
		}
	}

	@Override
	public int getCount() {
		return this.messages == null ? 0 : this.messages.size();
	}

	@Override
	public Object getItem(int position) {
		return this.messages != null ? this.messages.get(position) : null;
	}

	/**
	 * Generate the view for the MessageList item
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Message item = (Message) getItem(position);
		InboxItemView itemView;
		if (convertView == null) {
			View scrollablePanel;
			if (scope != MessageListScope.Recycled) {
				String _template = AlertSkinConfig.getInstance()
						.getStringAtPath(
								new String[] { "inbox", "template" });
				// The skin value "1" picks the large inbox layout.
				if ("1".equals(_template)) {
					scrollablePanel = InboxItemFactory.createLargeInboxItem(
							super.context, super.inflater);
				} else {
					scrollablePanel = InboxItemFactory.createInboxItem(
							super.context, super.inflater);
				}
			} else {
				scrollablePanel = InboxItemFactory.createRecycleBinItem(
						super.context, super.inflater);
			}
			itemView = (InboxItemView) ((ViewGroup) scrollablePanel)
					.findViewById(ViewIds.inboxItemListView);
			itemView.setScrope(scope);
			
			// create a holder
			final MessageViewHolder holder = new MessageViewHolder();
			holder.itemView = itemView;
			// The holder stored in the tag lets a recycled view skip findViewById.
			scrollablePanel.setTag(holder);
			convertView = scrollablePanel;
		} else {
			final MessageViewHolder holder = (MessageViewHolder) convertView
					.getTag();
			itemView = holder.itemView;
		}
		itemView.setScrope(scope);
		itemView.setData(item);
		itemView.bindData();

		if (scope != MessageListScope.Recycled) {
			// Listeners are rebuilt on every bind because position and item change when a view is
			// reused.
			ScrollStateListener leftListener = new ScrollStateListener(this,
					itemView, itemView.getScrollLength(), position);
			itemView.getRightPart().setOnTouchListener(
					new SwipeTouchListener(super.context, leftListener, 17));
			itemView.getLeftPart().setOnTouchListener(
					new SwipeTouchListener(super.context, leftListener, 17));
			itemView.getBtnSlide().setOnTouchListener(
					new SwipeTouchListener(super.context, leftListener, 17));
		} else {
			// In the recycle bin the slide button loses its children.
			itemView.getBtnSlide().removeAllViews();
		}
		itemView.getBtnSlide().setOnClickListener(
				new SlideClickListener(this, item, itemView, itemView
						.getLeftPart(), position));
		itemView.getRightPart().setOnClickListener(
				new SlideClickListener(this, item, itemView, itemView
						.getLeftPart(), position));
		itemView.getLeftPart().setOnClickListener(
				new MessageClickListener(this, item, super.context, itemView));
		itemView.getLeftPart().setOnLongClickListener(
				new LeftLongClickListener(this));
		itemView.getRightPart().setOnLongClickListener(
				new RightLongClickListener(this));

		// For example, after a left swipe sets checked[1] to false, rebinding row 1 scrolls it to
		// its scroll length.
		if (checked[position]) {
			itemView.scrollTo(0, 0);
		} else {
			itemView.scrollTo(itemView.getScrollLength(), 0);
		}

		return convertView;
	}
}
