/*
 * Feeds a RecyclerView of game groups, where each inner list is one row, with an optional header
 * view at position 0. getItemViewType picks the row layout from the group size and the first
 * game's coverType, onCreateViewHolder inflates the matching card, and onBindViewHolder fills in
 * images, names, badges and click listeners. Whenever a header is set, positions are shifted by
 * one through getRealPosition, so every lookup into gameGroups must go through it. Card taps go to
 * the separate listener classes, which report the game and a 1-based row label to the shared
 * clickListener.
 */
package com.zalteto.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.vallavan.lib.leto.Leto;
import com.zalteto.R;
import com.zalteto.model.GameBean;
import com.zalteto.view.UpTextView;
import com.zalteto.view.widget.CardView;

import java.util.List;

/**
 * 游戏列表适配器
 */
public class GameAdapter extends RecyclerView.Adapter {

    /**
     * Row view types returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int TYPE_HEADER_VIEW = 1001;
    private static final int TYPE_HORIZONTAL_VIEW = 1002;
    private static final int TYPE_QUADRATE_VIEW = 1003;

    /**
     * One entry per row, holding one or two games; set through setGames and indexed only after the
     * header offset is removed.
     */
    private List<List<GameBean>> gameGroups;

    /**
     * Package-visible so the card click listeners can load their animations; it is replaced with
     * the parent's context in onCreateViewHolder if it is null.
     */
    Context context;
    /**
     * Shared tap target read directly by the card listeners; when it is null they do nothing, not
     * even the click animation.
     */
    public GameClickListener clickListener;
    private LayoutInflater inflater;
    private Typeface typeface;
    /**
     * While true, each card replays its entry animation every time it is attached; setHeaderView
     * turns it back on.
     */
    private boolean animateOnAttach = true;

    /**
     * Optional first row; when non-null it adds one to the count and shifts every group down one
     * position.
     */
    private View headerView;

    public GameAdapter(Context context) {
        this.context = context;
        try {
            // If the asset cannot be read, the exception is swallowed and typeface stays null; the
            // name views are still given that null.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/WenYue-XinQingNianTi-NC-W8_2.ttf");
        } catch (Exception e) {
        }
    }

    /**
     * The header is only counted when there is at least one group, so a null or empty list shows
     * nothing, header included. Example: a header plus 3 groups gives 4 rows.
     */
    @Override
    public int getItemCount() {
        if (this.gameGroups != null && gameGroups.size() > 0) {
            int count = this.gameGroups.size();
            if (headerView != null) {
                count += 1;
            }
            return count;
        }
        return 0;
    }

    /**
     * Position 0 is the header when one is set. Otherwise a one-game group is wide when its
     * coverType is "1" and square when it is anything else, and a two-game group is always square.
     */
    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return TYPE_HEADER_VIEW;
        } else if (gameGroups.get(getRealPosition(position)) != null && gameGroups.get(getRealPosition(position)).size() == 1) {
            if ("1".equals(gameGroups.get(getRealPosition(position)).get(0).coverType)) {
                return TYPE_HORIZONTAL_VIEW;
            } else {
                return TYPE_QUADRATE_VIEW;
            }
        } else if (gameGroups.get(getRealPosition(position)) != null && gameGroups.get(getRealPosition(position)).size() == 2) {
            return TYPE_QUADRATE_VIEW;
        }
        // Null groups and groups of any other size fall through to 0.
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        int type = getItemViewType(position);
        // Index into gameGroups; with a header, adapter position 3 maps to group 2.
        int realPosition = getRealPosition(position);
        Leto.getInstance().getCacheGameList(context);
        switch (type) {
            case TYPE_HORIZONTAL_VIEW:
                final HorizontalCardViewHolder horizontalCardViewHolder = (HorizontalCardViewHolder) holder;
                final GameBean horizontalItem = gameGroups.get(realPosition).get(0);

                //加载封面
                Glide.with(context).load(horizontalItem.coverBottom).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                        .placeholder(R.mipmap.image_cover_horizontal)).into(horizontalCardViewHolder.imageView);

                //加载游戏icon
                Glide.with(context).load(horizontalItem.icon).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                        .placeholder(R.mipmap.image_game_icon)).into(horizontalCardViewHolder.iconView);

                //加载热点标签
                if (!TextUtils.isEmpty(horizontalItem.subscript)) {
                    Glide.with(context).load(horizontalItem.subscript).into(horizontalCardViewHolder.hotView);
                    horizontalCardViewHolder.hotView.setVisibility(View.VISIBLE);
                } else {
                    horizontalCardViewHolder.hotView.setVisibility(View.GONE);
                }

                //加载游戏名称
                horizontalCardViewHolder.nameView.setText(horizontalItem.name);
                // The listener captures realPosition, so the reported label ignores the header;
                // group 0 reports "1".
                horizontalCardViewHolder.contentView.setOnClickListener(new SingleCardClickListener(this, horizontalItem, realPosition, horizontalCardViewHolder));

                break;

            case TYPE_QUADRATE_VIEW:
                final QuadCardViewHolder quadCardViewHolder = (QuadCardViewHolder) holder;
                // The left slot always holds the group's first game; its cover is iconBottom,
                // while the wide card uses coverBottom.
                final GameBean leftItem = gameGroups.get(realPosition).get(0);

                //加载封面
                Glide.with(context).load(leftItem.iconBottom).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                        .placeholder(R.mipmap.image_cover)).into(quadCardViewHolder.leftImageView);


                //加载热点标签
                if (!TextUtils.isEmpty(leftItem.subscript)) {
                    Glide.with(context).load(leftItem.subscript).into(quadCardViewHolder.leftHotView);
                    quadCardViewHolder.leftHotView.setVisibility(View.VISIBLE);
                } else {
                    quadCardViewHolder.leftHotView.setVisibility(View.GONE);
                }
                quadCardViewHolder.leftNameView.setText(leftItem.name);
                // Any exception from setTypeface is ignored, and a null typeface from a failed
                // font load is passed as it is.
                try {
                    quadCardViewHolder.leftNameView.setTypeface(typeface);
                } catch (Exception e) {

                }
                // onlineNums is shown in an UpTextView whose start() is called when the row is
                // attached.
                quadCardViewHolder.leftHotCountView.setText(leftItem.onlineNums);
                // Reports "<row>_1"; the right slot below reports "<row>_2".
                quadCardViewHolder.leftContentView.setOnClickListener(new LeftCardClickListener(this, leftItem, realPosition, quadCardViewHolder));


                // A one-game group that is not wide also lands here, and its right slot and left
                // badge are hidden. Visibility is set in both branches because holders are recycled.
                if (gameGroups.get(realPosition).size() < 2) {
                    quadCardViewHolder.rightRootView.setVisibility(View.GONE);
                    quadCardViewHolder.leftHot.setImageDrawable(null);
                    quadCardViewHolder.leftHot.setVisibility(View.GONE);
                } else {
                    quadCardViewHolder.rightRootView.setVisibility(View.VISIBLE);
                    final GameBean rightItem = gameGroups.get(realPosition).get(1);

                    //加载封面
                    Glide.with(context).load(rightItem.iconBottom).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                            .placeholder(R.mipmap.image_cover)).into(quadCardViewHolder.rightImageView);

                    //加载热点标签
                    if (!TextUtils.isEmpty(rightItem.subscript)) {
                        Glide.with(context).load(rightItem.subscript).into(quadCardViewHolder.rightHotView);
                        quadCardViewHolder.rightHotView.setVisibility(View.VISIBLE);
                    } else {
                        quadCardViewHolder.rightHotView.setVisibility(View.GONE);
                    }
                    quadCardViewHolder.rightNameView.setText(rightItem.name);
                    try {
                        quadCardViewHolder.rightNameView.setTypeface(typeface);
                    } catch (Exception e) {

                    }
                    quadCardViewHolder.rightHotCountView.setText(rightItem.onlineNums);

                    quadCardViewHolder.rightContentView.setOnClickListener(new RightCardClickListener(this, rightItem, realPosition, quadCardViewHolder));

                    // 行号从1开始计数，不受头部视图影响
                    int index = hasHeader() ? position : position + 1;

                    // Left badge: row 1 gets ic_new and rows 4 and 6 get ic_hot. Every other row
                    // is cleared, so a recycled holder does not keep an old badge.
                    if (index == 1 || index == 4 || index == 6) {
                        if (index == 1) {
                            Glide.with(context).load(R.drawable.ic_new).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                                    .into(quadCardViewHolder.leftHot);
                        } else {
                            Glide.with(context).load(R.drawable.ic_hot).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                                    .into(quadCardViewHolder.leftHot);
                        }

                        quadCardViewHolder.leftHot.setVisibility(View.VISIBLE);
                    } else {
                        quadCardViewHolder.leftHot.setImageDrawable(null);
                        quadCardViewHolder.leftHot.setVisibility(View.GONE);
                    }


                    // The right badge uses a different set, with row 1 new and rows 2 and 8 hot.
                    // Example: with no header, the second group is at position 1, so index is 2;
                    // its left badge is cleared and its right one gets ic_hot.
                    if (index == 1 || index == 2 || index == 8) {
                        if (index == 1) {
                            Glide.with(context).load(R.drawable.ic_new).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                                    .into(quadCardViewHolder.rightHot);
                        } else {
                            Glide.with(context).load(R.drawable.ic_hot).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                                    .into(quadCardViewHolder.rightHot);
                        }

                        quadCardViewHolder.rightHot.setVisibility(View.VISIBLE);
                    } else {
                        quadCardViewHolder.rightHot.setImageDrawable(null);
                        quadCardViewHolder.rightHot.setVisibility(View.GONE);
                    }

                }
                break;

            default:

                break;

        }
    }

    /**
     * Builds one holder per view type; the header row wraps the stored headerView itself instead
     * of inflating a layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Falls back to the parent's context when the adapter was built with null, and creates the
        // inflater once, on first use.
        if (context == null) {
            context = parent.getContext();
        }
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        View view;

        switch (viewType) {
            case TYPE_HEADER_VIEW:
                return new HeaderViewHolder(headerView);
            case TYPE_HORIZONTAL_VIEW:
                view = inflater.inflate(R.layout.item_card_horizontal, parent, false);
                return new HorizontalCardViewHolder(view);
            case TYPE_QUADRATE_VIEW:
                view = inflater.inflate(R.layout.item_card_quadrate, parent, false);
                return new QuadCardViewHolder(view);
            default:
                break;
        }
        // Reached for any type other than the three above, such as the 0 from getItemViewType.
        return null;
    }

    /**
     * Runs each time a row comes into view, not only when it is first bound, so recycled rows
     * replay their animation while animateOnAttach is true.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        if (animateOnAttach) {
            // Clearing before each start cancels an animation still running from an earlier
            // attach.
            if (holder instanceof QuadCardViewHolder) {
                ((QuadCardViewHolder) holder).container.clearAnimation();
                Animation ani = AnimationUtils.loadAnimation(context, R.anim.item_animation);
                ((QuadCardViewHolder) holder).container.startAnimation(ani);
            } else if (holder instanceof HorizontalCardViewHolder) {
                ((HorizontalCardViewHolder) holder).rootView.clearAnimation();
                Animation ani = AnimationUtils.loadAnimation(context, R.anim.item_animation);
                ((HorizontalCardViewHolder) holder).rootView.startAnimation(ani);
            } else if (holder instanceof HeaderViewHolder) {
                // The header is animated through the headerView field, with its own animation
                // resource.
                headerView.clearAnimation();
                Animation ani = AnimationUtils.loadAnimation(context, R.anim.item_header_animation);
                headerView.startAnimation(ani);
            }
        }
        // The online-count views are started on every attach of a square row, whether or not
        // animateOnAttach is set, and for both slots even when the right one is hidden.
        if (holder instanceof QuadCardViewHolder) {
            ((QuadCardViewHolder) holder).leftHotCountView.start();
            ((QuadCardViewHolder) holder).rightHotCountView.start();
        }

    }

    /**
     * Views of the wide card; rootView is package-visible so SingleCardClickListener can animate
     * it, and contentView carries the click listener.
     */
    class HorizontalCardViewHolder extends RecyclerView.ViewHolder {

        CardView rootView;
        private RelativeLayout contentView;
        private ImageView imageView;
        private ImageView hotView;
        private ImageView iconView;
        private TextView nameView;

        public HorizontalCardViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.container);
            contentView = itemView.findViewById(R.id.rl_root);
            imageView = itemView.findViewById(R.id.iv_game_image);
            hotView = itemView.findViewById(R.id.iv_game_hot);
            iconView = itemView.findViewById(R.id.iv_game_icon);
            nameView = itemView.findViewById(R.id.tv_game_name);
        }
    }


    /**
     * Views of a two-slot square row; container gets the attach animation, and the two CardView
     * roots get click animations from the left and right listeners.
     */
    class QuadCardViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        //左边的节点
        CardView leftRootView;
        private RelativeLayout leftContentView;
        private ImageView leftImageView;
        private ImageView leftHotView;
        private TextView leftNameView;
        private UpTextView leftHotCountView;
        private ImageView leftHot;
        //右边的节点
        CardView rightRootView;
        private RelativeLayout rightContentView;
        private ImageView rightImageView;
        private ImageView rightHotView;
        private TextView rightNameView;
        private UpTextView rightHotCountView;
        private ImageView rightHot;

        public QuadCardViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            leftRootView = itemView.findViewById(R.id.contain_left);
            leftContentView = itemView.findViewById(R.id.rv_root_left);
            leftImageView = itemView.findViewById(R.id.iv_game_image_left);
            leftHotView = itemView.findViewById(R.id.iv_game_hot_left);
            leftNameView = itemView.findViewById(R.id.tv_game_name_left);
            leftHotCountView = itemView.findViewById(R.id.tv_game_praise_left);
            leftHot = itemView.findViewById(R.id.iv_left_hot);
            rightRootView = itemView.findViewById(R.id.contain_right);
            rightContentView = itemView.findViewById(R.id.rv_root_right);
            rightImageView = itemView.findViewById(R.id.iv_game_image_right);
            rightHotView = itemView.findViewById(R.id.iv_game_hot_right);
            rightNameView = itemView.findViewById(R.id.tv_game_name_right);
            rightHotCountView = itemView.findViewById(R.id.tv_game_praise_right);
            rightHot = itemView.findViewById(R.id.iv_right_hot);
        }
    }

    /**
     * Keeps the caller's list itself, not a copy, and redraws every row.
     */
    public void setGames(List<List<GameBean>> gameGroups) {
        this.gameGroups = gameGroups;
        notifyDataSetChanged();
    }

    /**
     * Affects only rows attached after the call; setHeaderView sets it back to true.
     */
    public void setAnimateOnAttach(boolean animate) {
        this.animateOnAttach = animate;
    }

    /**
     * Turns an adapter position into a gameGroups index; with a header, position 0 gives -1, so
     * the header row must be handled before calling this.
     */
    private int getRealPosition(int position) {
        return headerView != null ? position - 1 : position;
    }

    /**
     * Turns attach animation back on and announces a new row at position 0 when the header adds
     * one; otherwise the whole list is redrawn.
     */
    public void setHeaderView(View header) {
        // Computed before headerView is assigned, so getItemCount still counts rows without the
        // header. Setting a header on an empty list, or replacing or removing one, falls through
        // to a full redraw.
        boolean inserted = headerView == null && getItemCount() > 0;
        headerView = header;
        animateOnAttach = true;
        if (inserted) {
            notifyItemInserted(0);
        } else {
            notifyDataSetChanged();
        }
    }

    public boolean hasHeader() {
        return headerView != null;
    }

    /**
     * Wraps headerView and has no fields of its own.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the tapped game and a 1-based row label: "3" for a wide card, and "3_1" or "3_2"
     * for the left or right slot of a square row.
     */
    public interface GameClickListener {
        void onGameClick(GameBean gameBean, String pos);
    }

    public void setClickListener(GameClickListener clickListener) {
        this.clickListener = clickListener;
    }


}
