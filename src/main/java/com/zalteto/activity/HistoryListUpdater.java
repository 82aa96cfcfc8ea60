/*
 * Posted to the UI thread by HistoryLoadTask; passes the loaded history list to the activity's
 * history fragment through setHistories.
 */
package com.zalteto.activity;

import java.util.ArrayList;

class HistoryListUpdater implements Runnable {
        final ArrayList games;
        final HistoryLoadTask owner;

        HistoryListUpdater(HistoryLoadTask owner, ArrayList games) {
            this.owner = owner;
            this.games = games;
        }

        @Override
        public void run() {
            owner.activity.historyFragment.setHistories(games);
        }
    }
