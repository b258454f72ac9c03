/*
 * Finishes a grid cell's selection animation. When it ends, the animation is removed from the
 * cell, and the friend adapter is refreshed if only one friend may be picked, so other cells whose
 * selection was cleared redraw. The pick result is updated last.
 */
package com.elririo.ui.view;

import android.view.View;
import android.view.animation.Animation;

class CellAnimationEndListener implements Animation.AnimationListener {

    final SearchGridItemClickListener owner;

    final View cell;

    CellAnimationEndListener(SearchGridItemClickListener owner, View cell) {
        this.owner = owner;
        this.cell = cell;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        cell.clearAnimation();
        if (owner.gridView.singleSelectable) {
            owner.gridView.friendAdapter.notifyDataSetChanged();
        }
        owner.gridView.updatePickResult();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // Nothing to do.
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Nothing to do.
    }
}
