/*
 * Handles a tap on a history icon. The tap is ignored when ClickUtil rejects it; otherwise the
 * game is reported with its 1-based position and then moved to the front of the list.
 */
package com.zalteto.adapter;

import android.view.View;

import com.zalteto.model.GameBean;
import com.zalteto.utils.ClickUtil;

class HistoryItemClickListener implements View.OnClickListener {
    final GameBean item;
    final int position;
    final GameHistoryAdapter adapter;



    HistoryItemClickListener(GameHistoryAdapter adapter,GameBean item, int pos) {
        this.adapter = adapter;
        this.item = item;
        this.position = pos;

    }

    @Override
    public void onClick(View view) {
        if (!ClickUtil.isValidClick(view)) {
            return;
        }
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(item, (position + 1) + "");
        }
        adapter.addItem(item);
    }
}
