/*
 * Reads favorites from FavoriteGameDao on the thread running this task, then posts
 * FavoriteListUpdater so the fragment is updated on the UI thread.
 */
package com.zalteto.activity;

import com.zalteto.db.FavoriteGameDao;

import java.util.ArrayList;

class FavoriteLoadTask implements Runnable {
        final UserCenterActivity activity;

        FavoriteLoadTask(UserCenterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            ArrayList dataList = new FavoriteGameDao(activity).getFavorites();

            activity.runOnUiThread(new FavoriteListUpdater(this, dataList));
        }
    }
