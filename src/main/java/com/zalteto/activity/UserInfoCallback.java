/*
 * Handles the reply to the user info request: errors are only logged, and a successful response
 * that has an id gets that id saved in CacheStore under MEMBER_ID. A response without an id leaves
 * any stored value untouched, and a failure reading the JSON is logged.
 */
package com.zalteto.activity;

import com.zalteto.network.HttpHelper;
import com.zalteto.utils.CacheStore;
import com.zalteto.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

class UserInfoCallback implements HttpHelper.Callback {
    final UserInfoTask task;

    UserInfoCallback(UserInfoTask task) {
        this.task = task;
    }

    @Override
    public void onError(Exception error) {

        LogUtil.logError("SingleGameActivity.registerUserInfo.error = " + error.getMessage());
    }

    @Override
    public void onSuccess(JSONObject response) {
        LogUtil.logError("SingleGameActivity.registerUserInfo.success = " + response);

        try {

            if (response.has("id")) {
                CacheStore.getInstance(com.zalteto.StartGame.getContext()).putString("MEMBER_ID", response.getString("id"));

            }

        } catch (JSONException e) {
            LogUtil.logError("SingleGameActivity.registerUserInfo.exception = " + e.getMessage());
        }
    }
}
