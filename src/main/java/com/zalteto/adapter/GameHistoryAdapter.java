/*
 * Shows recently played games as a row of icons, ordered most recent first. The list comes from
 * setItems or, through loadLocalHistory, from the local cache, and addItem moves a game to the
 * front and redraws. Every time the list is set or counted, emptyListener is told whether it is
 * empty, so a caller can switch between the list and an empty view. Icon taps go through
 * HistoryItemClickListener, which reports the tap and then moves that game to the front.
 */
package com.zalteto.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalteto.R;
import com.zalteto.model.GameBean;
import com.zalteto.utils.GameDataParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近玩过的游戏列表，支持本地管理
 */
public class GameHistoryAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference; addItem edits it in place, so a list passed to setItems is changed too.
     */
    private List<GameBean> items;
    private Context context;
    public HistoryClickListener itemClickListener;
    private LayoutInflater inflater;
    public EmptyStateListener emptyListener;

    public GameHistoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Reports true when items is null or empty and false otherwise; does nothing without a
     * listener.
     */
    private void notifyEmptyState() {
        if (this.items != null && this.items.size() > 0) {
            if (emptyListener != null) {
                emptyListener.onEmptyChanged(false);
            }
        } else {
            if (emptyListener != null) {
                emptyListener.onEmptyChanged(true);
            }
        }
    }

    public void setItems(List<GameBean> items) {
        this.items = items;
        notifyDataSetChanged();
        notifyEmptyState();
    }

    @Override
    public int getItemCount() {
        // Also fires the empty callback on each call, so the listener hears the state whenever the
        // RecyclerView asks for the count, not only when it changes.
        if (this.items != null && this.items.size() > 0) {
            int count = this.items.size();
            if (emptyListener != null) {
                emptyListener.onEmptyChanged(false);
            }
            return count;
        }

        if (emptyListener != null) {
            emptyListener.onEmptyChanged(true);
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final GameBean item = this.items.get(position);
        final HistoryViewHolder itemHolder = (HistoryViewHolder) holder;
        Glide.with(context).load(item.icon).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.image_game_icon)).into(itemHolder.icon);
        // The captured position is refreshed on the next bind, since addItem redraws the whole
        // list.
        itemHolder.icon.setOnClickListener(new HistoryItemClickListener(this, item, position));

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        if (this.context == null) {
            this.context = parent.getContext();
        }
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        // Every row uses the same icon layout; the view type argument is ignored.
        View view = inflater.inflate(R.layout.item_header_view, parent, false);
        HistoryViewHolder holder = new HistoryViewHolder(view);
        return holder;
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
        }
    }

    public interface HistoryClickListener {
        void onItemClick(GameBean gameBean, String position);
    }

    /**
     * When the cache is null or empty, the current items are kept and only the empty state is
     * reported again.
     */
    public void loadLocalHistory() {
        List<GameBean> localHistoryData = GameDataParser.getCachedGames(this.context);
        if (localHistoryData != null && localHistoryData.size() > 0) {
            setItems(localHistoryData);
        }else {
            notifyEmptyState();
        }
    }

    public void addItem(GameBean item) {
        if(this.items == null){
            this.items = new ArrayList<>();
        }
        // Relies on GameBean equality; removing before inserting keeps one copy of each game.
        // Example: adding B to [A, B, C] gives [B, A, C].
        if(this.items.contains(item)){
            this.items.remove(item);
        }
        this.items.add(0, item);
        setItems(this.items);
    }

    /**
     * Nothing happens when no game with that id is found.
     */
    public void addItemById(String gameId){
       GameBean remoteItem = GameDataParser.findGameById(gameId);
        if(remoteItem != null){
            addItem(remoteItem);
        }
    }


    public void setItemClickListener(HistoryClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }



    public void setEmptyListener(EmptyStateListener listener){
        this.emptyListener = listener;
    }

    public interface EmptyStateListener{
        void onEmptyChanged(boolean empty);
    }
}
