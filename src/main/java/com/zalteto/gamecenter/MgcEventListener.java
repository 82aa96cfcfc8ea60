/*
 * Reports mini-game launch failures from the jump flow as EVENT_TYPE_7 analytics; download notices
 * are only logged.
 */
package com.zalteto.gamecenter;

import android.text.TextUtils;

import com.pelnefen.game.base.listener.JumpError;
import com.zalteto.service.PingService;
import com.zalteto.utils.EventReporter;
import com.zalteto.utils.GameJumpListener;
import com.zalteto.utils.LogUtil;

import org.json.JSONObject;

class MgcEventListener extends GameJumpListener {

    final GameCenterFragment fragment;

    MgcEventListener(GameCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMGCDownload(String types, String appId) {
        LogUtil.logDebug("onMGCDownload");
    }

    @Override
    public void onMGCError(JumpError type, String message, String appId) {
        // The event carries the game id and the SDK error message. It adds the ping summary as
        // "ttl" when present and the session UUID from gameStateMap as "gs" when a launch
        // registered one. It is dropped if the fragment has no activity, and failures are printed
        // rather than thrown.
        try {
            JSONObject reportParams = new JSONObject();
            reportParams.put("gid", appId);
            String ttl = PingService.getPingSummary();
            if (!TextUtils.isEmpty(ttl)) {
                reportParams.put("ttl", ttl);
            }
            reportParams.put("msg", message);
            String gs = EventReporter.gameStateMap.get(appId);
            if (!TextUtils.isEmpty(gs)) {
                reportParams.put("gs", gs);
            }
            if (fragment.getActivity() != null) {
                EventReporter.reportEvent(fragment.getActivity(), EventReporter.EVENT_TYPE_7, reportParams);
            }
        } catch (Exception e) {e.printStackTrace();}
    }

}
