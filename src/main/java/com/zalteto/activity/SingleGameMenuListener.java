/*
 * Handles Leto's in-game menu for SingleGameActivity. Choosing the game center reports
 * EVENT_SESSION_END with gid and any non-empty game state, starts GameCenterActivity, then
 * finishes both the game's activity and this one. Choosing a shortcut creates a home shortcut for
 * the game through ShortcutUtil, tagged "6".
 */
package com.zalteto.activity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.vallavan.lib.leto.listener.ILetoMenuListener;
import com.zalteto.utils.EventReporter;
import com.zalteto.utils.ShortcutUtil;

import org.json.JSONObject;

class SingleGameMenuListener implements ILetoMenuListener {

    final SingleGameActivity activity;

    SingleGameMenuListener(SingleGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGameCenter(Context context, String gameId) {
        try {
            //发送游戏结束事件
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("gid", gameId);
            String gameState = EventReporter.gameStateMap.get(gameId);
            if (!TextUtils.isEmpty(gameState)) {
                jsonObject.put("gs", gameState);
            }
            EventReporter.reportEvent(context, EventReporter.EVENT_SESSION_END, jsonObject);
        } catch (Exception e) {

        }
        // Started before either finish, so the game center is launched from a live activity.
        activity.openGameCenter();
        ((Activity) (context)).finish();
        activity.finish();
    }

    @Override
    public void onShortCut(Context context, String gameId, String iconUrl, String appName) {
        ShortcutUtil.createGameShortcut(activity, appName, iconUrl, gameId, "6");
    }
}
