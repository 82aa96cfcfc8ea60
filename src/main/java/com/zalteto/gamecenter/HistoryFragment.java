/*
 * Shows play-history records in a vertical list with dividers, or an empty view when there are
 * none. setHistories may be called before or after the view exists. Before, the list is only
 * stored and initViews picks it up; after, the adapter and empty view are refreshed at once. A
 * scroll listener reports how far the list was scrolled each time scrolling stops.
 */
package com.zalteto.gamecenter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalteto.R;
import com.zalteto.adapter.HistoryGameAdapter;
import com.zalteto.model.PlayRecord;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends Fragment {
    RecyclerView historyList;
    private HistoryGameAdapter historyAdapter;
    private View emptyView;

    /**
     * Starts empty so initViews works even if setHistories was never called.
     */
    private List<PlayRecord> histories = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's own layout params are not applied.
        View view = inflater.inflate(R.layout.fragment_mgc_history, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        historyList = view.findViewById(R.id.game_list);
        historyAdapter = new HistoryGameAdapter(getContext(), histories);
        emptyView = view.findViewById(R.id.rl_empty);
        // The empty view is shown exactly when there are no records.
        emptyView.setVisibility(histories.size() > 0 ? View.GONE : View.VISIBLE);
        historyAdapter.setGames(histories);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setRecycleChildrenOnDetach(true);
        layoutManager.setItemPrefetchEnabled(true);
        historyList.setLayoutManager(layoutManager);
        historyList.setAdapter(historyAdapter);
        historyList.setItemAnimator(new DefaultItemAnimator());

        // Tells RecyclerView that item changes never resize it, so it can skip a full layout.
        historyList.setHasFixedSize(true);
        // Keeps up to 20 off-screen item views ready before they go back to the shared pool.
        historyList.setItemViewCacheSize(20);
        historyList.setDrawingCacheEnabled(true);
        historyList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.game_listview_divider));
        historyList.addItemDecoration(dividerItemDecoration);
        // Shares this layout manager with the listener, which needs it to find the last visible
        // row.
        historyList.setOnScrollListener(new HistoryScrollListener(this, layoutManager));
    }

    public void setHistories(List<PlayRecord> histories) {
        // Replaces the list by reference; before onCreateView the adapter is null, so only the
        // field changes.
        this.histories = histories;
        if (historyAdapter != null) {
            emptyView.setVisibility(this.histories.size() > 0 ? View.GONE : View.VISIBLE);
            historyAdapter.setGames(this.histories);
            historyAdapter.notifyDataSetChanged();
        }
    }
}
