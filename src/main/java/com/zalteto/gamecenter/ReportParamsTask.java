/*
 * Pushes the report identifiers into Leto: advertising id, Android id and launch session id as
 * extras, plus the cached IP, MEMBER_ID and DISTINCT_ID.
 */
package com.zalteto.gamecenter;

import com.vallavan.lib.leto.Leto;
import com.zalteto.StartGame;
import com.zalteto.utils.CacheStore;
import com.zalteto.utils.DeviceUtils;

import java.util.HashMap;

class ReportParamsTask implements Runnable {

    final UserInfoCallback callback;

    ReportParamsTask(UserInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        HashMap<String, String> extras = new HashMap<>();
        // If a lookup throws, the remaining extras are skipped, but Leto still gets the ones
        // already put.
        try {
            extras.put("gaid", DeviceUtils.getAdvertisingId(StartGame.getContext()));
            extras.put("aid", DeviceUtils.getAndroidId(StartGame.getContext()));
            extras.put("session_id", CacheStore.getInstance(StartGame.getContext()).getString("GAME_CENTER_LUNCH_SESSION_ID"));
        }catch (Exception ignore){}
        // UserInfoCallback stores MEMBER_ID before queueing this task, so the id from the latest
        // response is read here.
        Leto.setReportParms(CacheStore.getInstance(StartGame.getContext()).getString("GAME_CENTER_IP"),
                CacheStore.getInstance(StartGame.getContext()).getString("MEMBER_ID"),
                CacheStore.getInstance(StartGame.getContext()).getString("DISTINCT_ID"),
                extras);
    }

}
