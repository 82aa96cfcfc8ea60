/*
 * Handles the user info response: it stores the returned "id" as MEMBER_ID, queues
 * ReportParamsTask on the background executor and then asks the fragment for history.
 */
package com.zalteto.gamecenter;

import com.zalteto.StartGame;
import com.zalteto.network.HttpHelper;
import com.zalteto.utils.CacheStore;
import com.zalteto.utils.ExecutorUtil;
import com.zalteto.utils.LogUtil;

import org.json.JSONObject;

class UserInfoCallback implements HttpHelper.Callback {

    final UserInfoLoader loader;

    UserInfoCallback(UserInfoLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onError(Exception e) {
        LogUtil.logError("GameCenterActivity.getUserInfo.error = "+e);
    }

    @Override
    public void onSuccess(JSONObject result) {
        try {
            LogUtil.logError("GameCenterActivity.getUserInfo.success = "+result);
            // Without an "id", the previously cached MEMBER_ID stays, and the later steps still
            // run.
            if (result.has("id")) {
                CacheStore.getInstance(StartGame.getContext()).putString("MEMBER_ID", result.getString("id"));
            }
            ExecutorUtil.getBackgroundExecutor().execute(new ReportParamsTask(this));
            loader.fragment.requestHistory();
        } catch (Exception e) {
            LogUtil.logError("GameCenterActivity.getUserInfo.exception = "+e);
        }
    }

}
