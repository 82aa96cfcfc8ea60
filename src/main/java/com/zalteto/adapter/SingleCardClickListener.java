/*
 * Handles a tap on a wide single-game card. Once ClickUtil accepts the click, it reports the game
 * with the 1-based group row as a plain number, so group index 0 gives "1", then restarts the
 * click animation on the card's root. The new animation is loaded before the old one is cleared,
 * and without an adapter listener nothing happens.
 */
package com.zalteto.adapter;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zalteto.R;
import com.zalteto.model.GameBean;
import com.zalteto.utils.ClickUtil;

class SingleCardClickListener implements View.OnClickListener {
    final GameBean item;
    final int position;
    final GameAdapter.HorizontalCardViewHolder holder;
    final GameAdapter adapter;

    SingleCardClickListener(GameAdapter adapter, GameBean item, int pos, GameAdapter.HorizontalCardViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.position = pos;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (!ClickUtil.isValidClick(view)) {
            return;
        }
        if (adapter.clickListener != null) {
            adapter.clickListener.onGameClick(item, (position + 1) + "");
            Animation clickAnimation = AnimationUtils.loadAnimation(adapter.context, R.anim.item_click_animation);
            holder.rootView.clearAnimation();
            holder.rootView.startAnimation(clickAnimation);
        }

    }
}
