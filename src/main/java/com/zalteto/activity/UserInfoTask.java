/*
 * Collects the advertising id, the Android id and the cached DISTINCT_ID value, then posts them to
 * the user info endpoint, with UserInfoCallback handling the reply. Any exception while collecting
 * the values or starting the post is only logged, so the request is simply skipped.
 */
package com.zalteto.activity;

import com.zalteto.network.HttpHelper;
import com.zalteto.utils.CacheStore;
import com.zalteto.utils.DeviceUtils;
import com.zalteto.utils.LogUtil;

import java.util.HashMap;

class UserInfoTask implements Runnable {
    final SingleGameActivity activity;

    UserInfoTask(SingleGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            String gaid = DeviceUtils.getAdvertisingId(com.zalteto.StartGame.getContext());
            String aid = DeviceUtils.getAndroidId(com.zalteto.StartGame.getContext());

            HashMap<String, Object> params = new HashMap<>();
            params.put("gaid", gaid);
            params.put("aid", aid);
            params.put("uuid", CacheStore.getInstance(com.zalteto.StartGame.getContext()).getString("DISTINCT_ID"));

            // The result arrives later through the callback, not in this method.
            HttpHelper.postAsync("api/v7/ucenter/userinfo", params, new UserInfoCallback(this));
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }
}
