/*
 * Starts a HistoryReportTask on the background executor each time the history list comes to rest.
 * The task reads this listener's fragment and layout manager to find the last visible row.
 */
package com.zalteto.gamecenter;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zalteto.utils.ExecutorUtil;

class HistoryScrollListener extends RecyclerView.OnScrollListener {
    final HistoryFragment fragment;
    final LinearLayoutManager layoutManager;

    HistoryScrollListener(HistoryFragment fragment, LinearLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Reports only when scrolling has fully stopped, not during drags or flings.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            ExecutorUtil.getBackgroundExecutor().execute(new HistoryReportTask(this));
        }
    }
}
