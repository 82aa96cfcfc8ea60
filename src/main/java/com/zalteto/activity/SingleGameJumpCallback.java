/*
 * Receives launch outcomes for SingleGameActivity. A download only logs. An error reports
 * EVENT_TYPE_7 with gid, pageName as msg, and the ping summary and game state when non-empty. It
 * then opens the game center when gameType is set and finishes the activity, since no game is
 * running. Exceptions are printed, not rethrown.
 */
package com.zalteto.activity;

import android.text.TextUtils;

import com.pelnefen.game.base.listener.JumpError;
import com.zalteto.service.PingService;
import com.zalteto.utils.EventReporter;
import com.zalteto.utils.GameJumpListener;
import com.zalteto.utils.LogUtil;

import org.json.JSONObject;

class SingleGameJumpCallback extends GameJumpListener {

    final SingleGameActivity activity;

    SingleGameJumpCallback(SingleGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMGCDownload(String pageName, String gameId) {
        LogUtil.logDebug("onMGCDownload");
    }

    @Override
    public void onMGCError(JumpError error, String pageName, String gameId) {
        try {
            //发送本地游戏中心游戏跳转错误事件
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("gid", gameId);
            String ttl = PingService.getPingSummary();
            if (!TextUtils.isEmpty(ttl)) {
                jsonObject.put("ttl", ttl);
            }
            jsonObject.put("msg", pageName);
            String gameState = EventReporter.gameStateMap.get(gameId);
            if (!TextUtils.isEmpty(gameState)) {
                jsonObject.put("gs", gameState);
            }
            EventReporter.reportEvent(activity, EventReporter.EVENT_TYPE_7, jsonObject);
            // These steps sit inside the try, so they run only after the event was built and
            // reported without throwing.
            if (!TextUtils.isEmpty(activity.gameType)) {
                activity.openGameCenter();
            }
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
