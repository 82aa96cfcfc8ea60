/*
 * Cancels the recommendation dialog on click, leaving the game center activity open and in place.
 */
package com.zalteto.activity;

import android.app.Dialog;
import android.view.View;

class RecommendCancelListener implements View.OnClickListener {

    final GameCenterActivity activity;
    final Dialog     dialog;

    RecommendCancelListener(GameCenterActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
