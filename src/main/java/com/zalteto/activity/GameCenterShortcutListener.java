/*
 * On click, asks ShortcutUtil to create the shortcut identified by "1", using the game center
 * activity as context.
 */
package com.zalteto.activity;

import android.view.View;

import com.zalteto.utils.ShortcutUtil;

class GameCenterShortcutListener implements View.OnClickListener {

    final GameCenterActivity activity;

    GameCenterShortcutListener(GameCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ShortcutUtil.createShortcut(activity, "1");
    }
}
