/*
 * Routes back-view clicks through onBackPressed, so the recommendation dialog check applies just
 * as for the back key.
 */
package com.zalteto.activity;

import android.view.View;

class GameCenterBackListener implements View.OnClickListener {

    final GameCenterActivity activity;

    GameCenterBackListener(GameCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
