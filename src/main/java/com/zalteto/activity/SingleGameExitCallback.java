/*
 * When Leto asks to exit, opens the game center if gameType is non-empty, then finishes the given
 * context, which must be an Activity or the cast throws.
 */
package com.zalteto.activity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.vallavan.lib.leto.listener.IExitCallBack;

class SingleGameExitCallback implements IExitCallBack {

    final SingleGameActivity activity;

    SingleGameExitCallback(SingleGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void show(Context context) {
        if (!TextUtils.isEmpty(activity.gameType)) {
            activity.openGameCenter();
        }
        ((Activity) (context)).finish();
    }
}
