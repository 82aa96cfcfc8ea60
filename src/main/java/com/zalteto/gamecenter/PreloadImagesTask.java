/*
 * Warms Glide's disk cache with the icon, bottom icon and bottom cover of the first games in the
 * grouped list.
 */
package com.zalteto.gamecenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zalteto.model.GameBean;

import java.util.List;

class PreloadImagesTask implements Runnable {

    final GameCenterFragment fragment;
    final List<List<GameBean>> games;

    PreloadImagesTask(GameCenterFragment fragment, List<List<GameBean>> games) {
        this.fragment = fragment;
        this.games = games;
    }

    @Override
    public void run() {
        int count = 0;
        // count runs across all groups, so the cap covers the first 20 games in order, not 20 per
        // group. With groups of 8, 8 and 8, it loads all of the first two and four of the third,
        // 60 requests in total.
        for (int i=0; i<games.size(); i++) {
            List<GameBean> list = games.get(i);
            for (int j=0; j<list.size(); j++) {
                if (++count > 20) {
                    return;
                }
                GameBean item = list.get(j);
                // Stops as soon as the fragment loses its activity, because Glide.with is given
                // that activity.
                if (fragment.getActivity() == null) return;
                // submit at original size fetches without a target view, and DiskCacheStrategy.ALL
                // keeps the result on disk for later loads.
                Glide.with(fragment.getActivity()).load(item.icon).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                Glide.with(fragment.getActivity()).load(item.iconBottom).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                Glide.with(fragment.getActivity()).load(item.coverBottom).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            }
        }
    }

}
