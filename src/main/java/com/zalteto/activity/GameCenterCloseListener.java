/*
 * Finishes the game center straight away, skipping the recommendation check in onBackPressed.
 */
package com.zalteto.activity;

import android.view.View;

class GameCenterCloseListener implements View.OnClickListener {


    final GameCenterActivity activity;

    GameCenterCloseListener(GameCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
