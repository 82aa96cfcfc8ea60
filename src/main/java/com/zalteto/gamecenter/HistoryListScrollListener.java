/*
 * Waits for the history list's scrolling to come to rest and then queues a scroll-depth report on
 * the background executor. Unlike the main list's listener, it leaves item animation alone.
 */
package com.zalteto.gamecenter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.zalteto.utils.ExecutorUtil;

class HistoryListScrollListener extends RecyclerView.OnScrollListener {
    final GameCenterFragment fragment;

    HistoryListScrollListener(GameCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Report scroll end
            ExecutorUtil.getBackgroundExecutor().execute(new HistoryScrollReportTask(this));
        }
    }
}
