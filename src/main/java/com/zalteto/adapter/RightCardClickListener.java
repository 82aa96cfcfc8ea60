/*
 * Handles a tap on the right game of a square row. Once ClickUtil accepts the click, it reports
 * the game with the 1-based group row plus "_2", so group index 0 gives "1_2", and plays the click
 * animation on the right card. Without a listener on the adapter, the tap does nothing at all.
 */
package com.zalteto.adapter;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zalteto.R;
import com.zalteto.model.GameBean;
import com.zalteto.utils.ClickUtil;

class RightCardClickListener implements View.OnClickListener {
    final GameBean item;
    final int position;
    final GameAdapter.QuadCardViewHolder holder;
    final GameAdapter adapter;

    RightCardClickListener(GameAdapter adapter, GameBean item, int pos, GameAdapter.QuadCardViewHolder holder) {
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
            adapter.clickListener.onGameClick(item, (position + 1) + "_2");
            holder.rightRootView.clearAnimation();
            Animation clickAnimation = AnimationUtils.loadAnimation(adapter.context, R.anim.item_click_animation);
            holder.rightRootView.startAnimation(clickAnimation);
        }

    }
}
