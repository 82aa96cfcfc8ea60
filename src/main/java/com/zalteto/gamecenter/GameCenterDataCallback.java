/*
 * Handles the game center list response. On success it parses the grouped game list, hands it to
 * the adapter and the preloader, and saves it as the offline fallback. It then reports
 * EVENT_TYPE_2, passes the first game to showGuide and loads local history. On a network error, or
 * on any exception in that sequence, it hides the loading view and shows cached games instead.
 * gameCenterRequested is set only at the end of onSuccess, whichever branch ran.
 */
package com.zalteto.gamecenter;

import android.text.TextUtils;

import com.zalteto.StartGame;
import com.zalteto.model.GameBean;
import com.zalteto.network.HttpHelper;
import com.zalteto.service.PingService;
import com.zalteto.utils.CacheStore;
import com.zalteto.utils.EventReporter;
import com.zalteto.utils.GameDataParser;
import com.zalteto.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class GameCenterDataCallback implements HttpHelper.Callback {

    final GameCenterFragment fragment;

    GameCenterDataCallback(GameCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Exception e) {
        LogUtil.logError("GameCenterActivity.getGameCenterData.error = "+e);

        fragment.hideLoadingView();
        // A failed request leaves gameCenterRequested unset.
        fragment.showCachedGames();
    }

    @Override
    public void onSuccess(JSONObject result) {
        try {
            //游戏清单
            ArrayList<List<GameBean>> gameList = GameDataParser.parseGameList(result);

            LogUtil.logError("GameCenterActivity.getGameCenterData.success = "+result);

            fragment.gameAdapter.setGames(gameList);

            fragment.preloadGames(gameList);

            // Cached only after the adapter and preloadGames have accepted the list. A list that
            // throws there is never saved as the fallback.
            CacheStore.getInstance(StartGame.getContext()).putObject("GAME_CENTER_CACHE", gameList);

            try {
                JSONObject reportParams = new JSONObject();
                // "ttl" comes from the ping summary and is left out when that is empty; "sc" takes
                // the host intent's extra and falls back to "1" when it is missing or empty.
                String ttl = PingService.getPingSummary();
                if (!TextUtils.isEmpty(ttl)) {
                    reportParams.put("ttl", ttl);
                }
                String sc = null;
                if (fragment.getActivity() != null) {
                    sc = fragment.getActivity().getIntent().getStringExtra("sc");
                }
                reportParams.put("sc", TextUtils.isEmpty(sc) ? "1" : sc);

                if (fragment.getActivity() != null) {
                    EventReporter.reportEvent(fragment.getActivity(), EventReporter.EVENT_TYPE_2, reportParams);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

            // An empty list skips the guide; otherwise the first game of the first group is passed
            // to showGuide.
            if (gameList.size() > 0) {
                fragment.showGuide(gameList.get(0).get(0));
            }

            fragment.historyAdapter.loadLocalHistory();
            fragment.hideLoadingView();
        } catch (Exception e) {
            LogUtil.logError("GameCenterActivity.getGameCenterData.Exception = "+e);

            //隐藏loading, 展示缓存
            fragment.hideLoadingView();
            fragment.showCachedGames();
        }

        fragment.gameCenterRequested = true;
    }

}
