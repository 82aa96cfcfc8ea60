/*
 * Feeds recommended GameBean entries to an AdapterView, each row showing an icon loaded with Glide
 * and the game name. Rows reuse recycled views through a holder kept in the view's tag. Each row's
 * click goes to a RecommendGameClickListener built with this adapter, the game and its position,
 * and the public listener field is set through setOnItemClickListener.
 */
package com.zalteto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalteto.R;
import com.zalteto.model.GameBean;

import java.util.List;

public class RecommendGameAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<GameBean> games;

    class RecommendViewHolder {
        ImageView icon;
        TextView name;

        public RecommendViewHolder(View view) {
            icon = view.findViewById(R.id.iv_game_icon);
            name = view.findViewById(R.id.tv_game_name);
        }
    }

    /**
     * Null until assigned, either directly or through the setter below.
     */
    public OnItemClickListener listener;
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(GameBean gameBean, int position);
    }

    public RecommendGameAdapter(Context context, List<GameBean> games) {
        this.context = context;
        this.games = games;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report zero rows, so getView is never asked for an
        // item of a null list.
        if (null != games && games.size() > 0) {
            return games.size();
        }
        return 0;
    }

    @Override
    public GameBean getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id belongs to a slot, not to a game, and changes
        // when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RecommendViewHolder holder;
        if (null == convertView) {
            // Inflated without a parent, so the item root's layout attributes are not resolved
            // against the list.
            convertView = inflater.inflate(R.layout.item_recommend, null);
            holder = new RecommendViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view already carries its holder in the tag, so the lookups are not
            // repeated.
            holder = (RecommendViewHolder) convertView.getTag();
        }

        final GameBean gameBean = getItem(position);
        RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.image_game_icon);
        Glide.with(context)
                .load(gameBean.icon)
                .apply(options)
                .into(holder.icon);
        holder.name.setText(gameBean.name);
        // A new listener is set on every getView, so a recycled row always points at its current
        // game and position.
        convertView.setOnClickListener(new RecommendGameClickListener(this, gameBean, position));

        return convertView;
    }

}
