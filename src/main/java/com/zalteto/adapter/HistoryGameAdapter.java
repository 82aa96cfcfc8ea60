/*
 * Binds a list of PlayRecord entries to history rows in a RecyclerView, showing rank, icon, name,
 * play count, play time and favorite state. Each bind attaches fresh listeners: the icon launches
 * the game through GameEntryClickListener and the favorite icon toggles it through
 * FavoriteClickListener. Both reach back into this adapter for its package-visible context and,
 * for launches, the ErrorReportListener created in the constructor. setGames swaps the whole list
 * and rebinds every row.
 */
package com.zalteto.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalteto.R;
import com.zalteto.model.PlayRecord;
import com.zalteto.utils.GameJumpListener;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.List;

public class HistoryGameAdapter extends RecyclerView.Adapter<HistoryGameAdapter.HistoryViewHolder> {

    /**
     * Created once per adapter, so every launch from this list reports errors through the same
     * object.
     */
    GameJumpListener errorListener;
    /**
     * Also used by the click listeners for DAOs, toasts and events, and GameEntryClickListener
     * casts it to BaseActivity.
     */
    final Context context;
    private final LayoutInflater inflater;
    /**
     * Keeps one decimal place; hour values reaching it are at least 1.0, so they print as "1.0",
     * "2.5" and so on.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.0");
    /**
     * Must not be null, since getItemCount calls size() on it.
     */
    private List<PlayRecord> games;


    public static class HistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView position;
        private ImageView icon;
        private TextView name;
        private TextView frequency;
        private TextView playTime;
        private ImageView collectionIcon;

        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            position = itemView.findViewById(R.id.position);
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);
            frequency = itemView.findViewById(R.id.tv_frequency);
            playTime = itemView.findViewById(R.id.tv_play_time);
            collectionIcon = itemView.findViewById(R.id.iv_collection);
        }
    }

    public HistoryGameAdapter(Context context, List<PlayRecord> games) {
        errorListener = new ErrorReportListener(this);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.games = games;
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        PlayRecord game = games.get(position);
        // The ints add before the string join, so position 4 shows "5".
        holder.position.setText(position + 1 + "");
        // Icons are cached on disk in every form Glide keeps, with a placeholder while loading.
        RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.image_game_icon);
        Glide.with(context).load(game.getIcon())
                .apply(options)
                .into(holder.icon);
        bindItem(holder, position, game);
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HistoryViewHolder(inflater.inflate(R.layout.item_mgc_history_game, parent, false));
    }

    @SuppressLint("DefaultLocale")
    private void bindItem(HistoryViewHolder holder, final int position, final PlayRecord data) {

        // Listeners are replaced on each bind so a recycled holder never keeps the previous row's
        // game or position.
        holder.icon.setOnClickListener(new GameEntryClickListener(this, data, position));

        holder.name.setText(data.getName());
        // getFrequency() is the play count: 0 and 1 use the singular string, 2 and up the plural one.
        int times = data.getFrequency();
        if (times <= 1) {
            holder.frequency.setText(MessageFormat.format(context.getString(R.string.time), times));
        } else {
            holder.frequency.setText(MessageFormat.format(context.getString(R.string.times), times));
        }


        // getPlayTime() is in minutes: under 60 shows minutes, anything else is shown in
        // hours.
        long duration = data.getPlayTime();
        String content = "";

        if (duration <= 1) {
            content = String.format(context.getString(R.string.min), duration);
        } else if (duration < 60) {
            content = String.format(context.getString(R.string.mins), duration);
        } else {
            // Float division keeps fractions: 90 minutes gives 1.5, shown with the plural string
            // as "1.5".
            float hour = (duration / 60f);
            // Since duration is at least 60 here, only exactly 60 minutes reaches the singular
            // hour string.
            if (hour <= 1) {
                content = String.format(context.getString(R.string.hour), decimalFormat.format(hour));
            } else if (hour < 99.9f) {
                content = String.format(context.getString(R.string.hours), decimalFormat.format(hour));
            } else {
                // Once hour reaches 99.9, that is 5994 minutes, a fixed string replaces the
                // number.
                content = context.getString(R.string.hours_99);
            }
        }

        holder.playTime.setText(content);

        // Only state 1 shows the icon as selected.
        holder.collectionIcon.setSelected(data.getFavoriteState() == 1);
        holder.collectionIcon.setOnClickListener(new FavoriteClickListener(this, data));
    }

    public void setGames(List<PlayRecord> games) {
        this.games = games;
        // Full refresh: every visible row is rebound, which also recreates its click listeners.
        notifyDataSetChanged();
    }

}
