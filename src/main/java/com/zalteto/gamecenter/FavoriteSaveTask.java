/*
 * Inserts each favorite record parsed by HistoryCallback into the local favorites table in list
 * order; HistoryCallback clears that table and then starts this task on a new thread.
 */
package com.zalteto.gamecenter;

import com.zalteto.StartGame;
import com.zalteto.db.FavoriteGameDao;
import com.zalteto.model.PlayRecord;

import java.util.List;

/**
 * Stores server favorites locally.
 */
class FavoriteSaveTask implements Runnable {

    final HistoryCallback owner;
    final List<PlayRecord> games;

    FavoriteSaveTask(HistoryCallback owner, List<PlayRecord> games) {
        this.owner = owner;
        this.games = games;
    }

    @Override
    public void run() {
        for (int i=0; i<games.size(); i++) {
            new FavoriteGameDao(StartGame.getContext()).insertGame(games.get(i));
        }
    }

}
