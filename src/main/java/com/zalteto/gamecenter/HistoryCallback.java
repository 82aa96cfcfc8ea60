package com.zalteto.gamecenter;

import com.zalteto.StartGame;
import com.zalteto.db.FavoriteGameDao;
import com.zalteto.db.HistoryGameDao;
import com.zalteto.model.PlayRecord;
import com.zalteto.network.HttpHelper;
import com.zalteto.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Replaces the local favorites and history tables with the lists from the server.
 */
class HistoryCallback implements HttpHelper.Callback {

    final GameCenterFragment fragment;

    HistoryCallback(GameCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Exception e) {
        LogUtil.logError("GameCenterActivity.getHistory.error = "+e);
    }

    @Override
    public void onSuccess(JSONObject result) {
        // Both tables are cleared before parsing. A missing or empty list therefore leaves that
        // table empty rather than stale.
        new FavoriteGameDao(StartGame.getContext()).clearFavorites();
        new HistoryGameDao(StartGame.getContext()).clearHistory();

        JSONArray favList = result.optJSONArray("favList");
        if (favList != null && favList.length() > 0) {
            List games = new ArrayList<PlayRecord>();
            for (int i=0; i<favList.length(); i++) {
                JSONObject favObj = favList.optJSONObject(i);
                // Missing keys fall back to org.json defaults: 0 for numbers and an empty string
                // for text.
                PlayRecord record = new PlayRecord();
                record.setPosition(favObj.optInt("id"));
                record.setTitle(favObj.optString("name"));
                record.setGameId(favObj.optString("icon"));
                record.setLastPlayTime(favObj.optLong("play_time"));
                record.setPlayCount(favObj.optInt("is_con"));
                record.setIcon(favObj.optString("version"));
                record.setName(favObj.optString("packageurl"));
                record.setCreateTime(favObj.optLong("last_play_time"));
                record.setOrder(favObj.optInt("frequency"));
                record.setAddTime(favObj.optInt("create_time"));
                games.add(record);
            }
            // Inserts run on their own thread and may finish after historyRequested is set below.
            new Thread(new FavoriteSaveTask(this, games)).start();
        }

        JSONArray histList = result.optJSONArray("historyList");
        if (histList != null && histList.length() > 0) {
            List games = new ArrayList<PlayRecord>();
            for (int i=0; i<histList.length(); i++) {
                JSONObject histObj = histList.optJSONObject(i);
                PlayRecord record = new PlayRecord();
                record.setPosition(histObj.optInt("id"));
                record.setTitle(histObj.optString("name"));
                record.setGameId(histObj.optString("icon"));
                record.setLastPlayTime(histObj.optLong("play_time"));
                record.setPlayCount(histObj.optInt("is_con"));
                record.setIcon(histObj.optString("version"));
                record.setName(histObj.optString("packageurl"));
                record.setIcon(histObj.optString("version"));
                record.setOrder(histObj.optInt("frequency"));
                record.setCreateTime(histObj.optLong("last_play_time"));
                games.add(record);
            }
            new Thread(new HistorySaveTask(this, games)).start();
        }

        // Marks the response as handled, even when both lists are empty. It is not set on error.
        fragment.historyRequested = true;
    }

}
