/*
 * Reads play history from HistoryGameDao on the thread running this task, then posts
 * HistoryListUpdater so the fragment is updated on the UI thread.
 */
package com.zalteto.activity;

import com.zalteto.db.HistoryGameDao;

import java.util.ArrayList;

class HistoryLoadTask implements Runnable {
        final UserCenterActivity activity;

        HistoryLoadTask(UserCenterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            ArrayList dataList = new HistoryGameDao(activity).getHistory();
            activity.runOnUiThread(new HistoryListUpdater(this, dataList));
        }
    }
