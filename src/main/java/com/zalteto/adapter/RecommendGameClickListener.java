/*
 * Forwards a tap on a recommended game to the owner's listener with its 1-based position as an
 * int; without a listener the tap is dropped, and no click filter is applied.
 */
package com.zalteto.adapter;

import android.view.View;

import com.zalteto.model.GameBean;

class RecommendGameClickListener implements View.OnClickListener {
        final GameBean item;
        final int position;
        final RecommendGameAdapter owner;

        RecommendGameClickListener(RecommendGameAdapter owner, GameBean item, int pos) {
            this.owner = owner;
            this.item = item;
            this.position = pos;
        }

        @Override
        public void onClick(View view) {
            if (owner.listener != null) {
                owner.listener.onItemClick(item, position + 1);
            }
        }
    }
