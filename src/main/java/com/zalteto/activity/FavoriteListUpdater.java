/*
 * Posted to the UI thread by FavoriteLoadTask; hands the loaded favorites list to the activity's
 * favorites fragment through setHistories.
 */
package com.zalteto.activity;

import java.util.ArrayList;

class FavoriteListUpdater implements Runnable {
        final ArrayList games;
        final FavoriteLoadTask owner;

        FavoriteListUpdater(FavoriteLoadTask owner, ArrayList games) {
            this.owner = owner;
            this.games = games;
        }

        @Override
        public void run() {
            owner.activity.favoritesFragment.setHistories(games);
        }
    }
