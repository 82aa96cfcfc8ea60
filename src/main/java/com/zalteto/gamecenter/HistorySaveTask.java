/*
 * Inserts each history record parsed by HistoryCallback into the local history table in list
 * order; HistoryCallback clears the table and then starts this task on a new thread.
 */
package com.zalteto.gamecenter;

import com.zalteto.StartGame;
import com.zalteto.db.HistoryGameDao;
import com.zalteto.model.PlayRecord;

import java.util.List;

/**
 * Stores server history locally.
 */
class HistorySaveTask implements Runnable {

    final HistoryCallback owner;
    final List<PlayRecord> games;

    HistorySaveTask(HistoryCallback owner, List<PlayRecord> games) {
        this.owner = owner;
        this.games = games;
    }

    @Override
    public void run() {
        for (int i=0; i<games.size(); i++) {
            new HistoryGameDao(StartGame.getContext()).insertGame(games.get(i));
        }
    }

}
