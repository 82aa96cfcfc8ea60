/*
 * Starts the user sync chain by posting the advertising id, the Android id and the cached
 * DISTINCT_ID as "uuid" to the userinfo endpoint; UserInfoCallback handles the reply.
 */
package com.zalteto.gamecenter;

import com.zalteto.StartGame;
import com.zalteto.network.HttpHelper;
import com.zalteto.utils.CacheStore;
import com.zalteto.utils.DeviceUtils;
import com.zalteto.utils.LogUtil;

import java.util.HashMap;

class UserInfoLoader implements Runnable {

    final GameCenterFragment fragment;

    UserInfoLoader(GameCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            String gaid = DeviceUtils.getAdvertisingId(StartGame.getContext());
            String aid = DeviceUtils.getAndroidId(StartGame.getContext());
            HashMap<String, Object> params = new HashMap<>();
            params.put("gaid", gaid);
            params.put("aid", aid);
            params.put("uuid", CacheStore.getInstance(StartGame.getContext()).getString("DISTINCT_ID"));
            HttpHelper.postAsync("api/v7/ucenter/userinfo", params, new UserInfoCallback(this));
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }

}
