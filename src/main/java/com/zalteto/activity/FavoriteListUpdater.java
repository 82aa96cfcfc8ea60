package com.zalteto.activity;

import java.util.ArrayList;

/**
 * Hands the favorites read by FavoriteLoadTask to the fragment. It is posted to the UI thread.
 */
class FavoriteListUpdater implements Runnable {
        final ArrayList games;
        final FavoriteLoadTask owner;

        FavoriteListUpdater(FavoriteLoadTask orner, ArrayList games) {
            this.owner = orner;
            this.games = games;
        }

        @Override
        public void run() {
            owner.activity.favoritesFragment.setHistories(games);
        }
    }
