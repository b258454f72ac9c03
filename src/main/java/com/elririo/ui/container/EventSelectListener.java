/*
 * Callback that receives the Event whose map marker balloon was opened.
 */
package com.elririo.ui.container;

import com.elririo.model.Event;

public interface EventSelectListener {
    void onEventSelected(Event event);
}
