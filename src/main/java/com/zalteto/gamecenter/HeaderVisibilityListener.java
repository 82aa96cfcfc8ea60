/*
 * Swaps the history header for a placeholder image whenever the history adapter reports that its
 * list became empty or non-empty. When the list is empty, Glide loads the image from the
 * configured empty-state URL. It caches the image on disk as both source and transformed data, and
 * shows a bundled drawable until the image arrives.
 */
package com.zalteto.gamecenter;

import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalteto.R;
import com.zalteto.adapter.GameHistoryAdapter;
import com.zalteto.model.AppConfig;
import com.zalteto.utils.GameDataParser;

class HeaderVisibilityListener implements GameHistoryAdapter.EmptyStateListener {
    final GameCenterFragment fragment;

    HeaderVisibilityListener(GameCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEmptyChanged(boolean isEmpty) {
        if (isEmpty) {
            fragment.headerEmptyImage.setVisibility(View.VISIBLE);
            fragment.headerRoot.setVisibility(View.GONE);
            // Glide to load picture and display
            AppConfig config = GameDataParser.getAppConfig();
            // Visibility has already been switched, so a missing config or a detached fragment
            // leaves the image view showing whatever it held before.
            if (config == null) {
                return;
            }
            if (fragment.getActivity() == null) {
                return;
            }
            Glide.with(fragment.getActivity()).load(config.localEmptyUrl).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).placeholder(R.mipmap.image_header_empty_bg)).into(fragment.headerEmptyImage);
        } else {
            // Only visibility changes here, so the empty-state image loaded earlier stays in the
            // hidden view.
            fragment.headerEmptyImage.setVisibility(View.GONE);
            fragment.headerRoot.setVisibility(View.VISIBLE);
        }
    }
}
