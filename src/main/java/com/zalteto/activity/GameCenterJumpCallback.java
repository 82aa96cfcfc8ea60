/*
 * Receives game-launch outcomes for games started from the recommendation dialog. A download only
 * logs. An error reports an EVENT_TYPE_7 event with gid, pageName as msg, plus the ping summary
 * and the stored game state when each is non-empty; the JumpError itself is not sent. Any failure
 * while reporting is swallowed, and the game center stays open.
 */
package com.zalteto.activity;

import android.text.TextUtils;

import com.pelnefen.game.base.listener.JumpError;
import com.zalteto.service.PingService;
import com.zalteto.utils.EventReporter;
import com.zalteto.utils.GameJumpListener;
import com.zalteto.utils.LogUtil;

import org.json.JSONObject;

class GameCenterJumpCallback extends GameJumpListener {

    final GameCenterActivity activity;

    GameCenterJumpCallback(GameCenterActivity activity) {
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
            // ttl and gs are added only when non-empty, so a missing summary or an unknown game
            // leaves those keys out.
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
        } catch (Exception e) {
        }
    }
}
