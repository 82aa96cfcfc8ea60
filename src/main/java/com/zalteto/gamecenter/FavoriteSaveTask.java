package com.zalteto.gamecenter;

import com.zalteto.StartGame;
import com.zalteto.db.FavoriteGameDao;
import com.zalteto.model.PlayRecord;

import java.util.List;

/**
 * Stores server favorites locally. Every element of games must be a PlayRecord or the cast throws.
 */
class FavoriteSaveTask implements Runnable {

    final HistoryCallback owner;
    final List games;

    FavoriteSaveTask(HistoryCallback owner, List games) {
        this.owner = owner;
        this.games = games;
    }

    @Override
    public void run() {
        for (int i=0; i<games.size(); i++) {
            new FavoriteGameDao(StartGame.getContext()).insertGame((PlayRecord) games.get(i));
        }
    }

}
