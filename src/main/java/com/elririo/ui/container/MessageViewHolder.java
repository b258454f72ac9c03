/*
 * View holder that keeps the inbox item view cached in a recycled row's tag.
 */
package com.elririo.ui.container;

import com.elririo.ui.view.InboxItemView;

class MessageViewHolder {
	public InboxItemView itemView;
}
