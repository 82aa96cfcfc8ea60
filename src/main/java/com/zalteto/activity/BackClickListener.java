/*
 * Click handler that makes the given UserCenterActivity behave as if Back was pressed.
 */
package com.zalteto.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final UserCenterActivity activity;

    BackClickListener(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
