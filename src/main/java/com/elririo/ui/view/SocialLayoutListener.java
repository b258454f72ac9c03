/*
 * One-shot layout listener: it unregisters itself on the first layout pass and then records the
 * container's height as expandedHeight, so later size changes don't overwrite it.
 */
package com.elririo.ui.view;

import android.view.ViewTreeObserver;

class SocialLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SocialContainerView container;

    SocialLayoutListener(SocialContainerView container) {
        this.container = container;
    }

    @Override
    public void onGlobalLayout() {
        container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        container.expandedHeight = container.getHeight();
    }
}
