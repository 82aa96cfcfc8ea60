/*
 * Follows the running game's lifecycle for SingleGameActivity. On load it reports
 * EVENT_SESSION_STOP with gid and any stored game state, then logs at error level. On exit it
 * reports EVENT_SESSION_END and finishes the activity without a transition animation. Launch,
 * pause and resume do nothing.
 */
package com.zalteto.activity;

import android.text.TextUtils;

import com.vallavan.lib.leto.listener.ILetoLifecycleListener;
import com.zalteto.utils.EventReporter;
import com.zalteto.utils.LogUtil;

import org.json.JSONObject;

class SingleGameLifecycleListener implements ILetoLifecycleListener {

    final SingleGameActivity activity;

    SingleGameLifecycleListener(SingleGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLetoAppLoaded(String gameId) {
        //发送游戏开启事件
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("gid", gameId);
            String gameState = EventReporter.gameStateMap.get(gameId);
            // Here gs is added whenever the stored state is non-null, so an empty string is sent,
            // while the exit handler requires it to be non-empty.
            if (gameState != null) {
                jsonObject.put("gs", gameState);
            }
            EventReporter.reportEvent(activity, EventReporter.EVENT_SESSION_STOP, jsonObject);
        } catch (Exception e) {

        }
        LogUtil.logError("SingleGameActivity.GameStart");
    }

    @Override
    public void onLetoAppExit(String gameId) {
        //发送游戏结束事件
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("gid", gameId);
            String gameState = EventReporter.gameStateMap.get(gameId);
            if (!TextUtils.isEmpty(gameState)) {
                jsonObject.put("gs", gameState);
            }
            EventReporter.reportEvent(activity, EventReporter.EVENT_SESSION_END, jsonObject);
        } catch (Exception e) {

        }
        // Zero resources turn off the transition animation for the finish that follows.
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }

    @Override
    public void onLetoAppLaunched(String s) {

    }

    @Override
    public void onLetoAppPaused(String s) {

    }

    @Override
    public void onLetoAppResumed(String s) {

    }
}
