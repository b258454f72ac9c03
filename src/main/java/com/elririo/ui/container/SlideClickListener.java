/*
 * Tap handler for a row's slide controls. It toggles the row between closed and open and flips the
 * adapter's checked flag to match.
 */
package com.elririo.ui.container;

import android.view.View;
import android.widget.HorizontalScrollView;

import com.elririo.model.Message;
import com.elririo.ui.view.InboxItemView;
import com.elririo.utils.log.TrackingManager;

class SlideClickListener implements View.OnClickListener {

	final MessageAdapter owner;

	private HorizontalScrollView scrollView;

	private View leftPart;

	private int position;

	private Message message;

	public SlideClickListener(MessageAdapter owner, Message message,
			InboxItemView view, View leftPart, int position) {
		this.owner = owner;
		this.scrollView = view;
		this.leftPart = leftPart;
		this.position = position;
		// The message comes from the view's bound data, not from the message argument.
		this.message = view.getData();
	}

	@Override
	public void onClick(View v) {
		// The open position equals the left part's measured width.
		int targetX = leftPart.getMeasuredWidth();
		leftPart.setVisibility(View.VISIBLE);
		// A false flag means the row is open, so a tap closes it; otherwise tracking runs by scope
		// and the row opens.
		if (!owner.checked[position]) {
			scrollView.smoothScrollTo(0, 0);
		} else {
			switch (owner.scope) {
			case Inbox:
				TrackingManager.trackInboxMessage(message);
				break;
			case Recycled:
				TrackingManager.trackRecycledMessage(message);
				break;
			default:
				break;
			}
			scrollView.smoothScrollTo(targetX, 0);
		}

		// The flip keeps the adapter's flag in step, so getView restores the same position later.
		owner.checked[position] = !owner.checked[position] ? true : false;
	}
}
