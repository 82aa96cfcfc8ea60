/*
 * Watches the main game list's scrolling. When scrolling comes to rest it hands a scroll-depth
 * report to a background executor, and while the list moves it turns item entrance animation on
 * only for downward scrolls.
 */
package com.zalteto.gamecenter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.zalteto.utils.ExecutorUtil;

class GameScrollListener extends RecyclerView.OnScrollListener {
    final GameCenterFragment fragment;

    GameScrollListener(GameCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            ExecutorUtil.getBackgroundExecutor().execute(new GameScrollReportTask(this));
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // dy > 0 means the content moves toward the end of the list; any upward or purely
        // horizontal step (dy <= 0) turns the animation off.
        fragment.gameAdapter.setAnimateOnAttach(dy > 0);
    }
}
