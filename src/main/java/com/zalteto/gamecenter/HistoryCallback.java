/*
 * Syncs the user's favorites and play history from the server into the local database. onSuccess
 * clears both local tables, maps each "favList" and "historyList" entry to a PlayRecord, and
 * starts FavoriteSaveTask and HistorySaveTask on new threads to insert them. onError only logs,
 * which leaves local data and historyRequested unchanged.
 */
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
        // Both tables are cleared before either list is read, so a response without a list, or
        // with an empty one, leaves that table empty.
        new FavoriteGameDao(StartGame.getContext()).clearFavorites();
        new HistoryGameDao(StartGame.getContext()).clearHistory();

        JSONArray favList = result.optJSONArray("favList");
        if (favList != null && favList.length() > 0) {
            List<PlayRecord> games = new ArrayList<>();
            // Fields use the opt getters, so a missing key gives 0 for numbers and an empty string
            // for text instead of throwing; for example, an entry with only "id" 7 becomes game 7
            // with an empty name and zero times.
            for (int i=0; i<favList.length(); i++) {
                JSONObject favObj = favList.optJSONObject(i);
                PlayRecord record = new PlayRecord();
                record.setGameId(favObj.optInt("id"));
                record.setName(favObj.optString("name"));
                record.setIcon(favObj.optString("icon"));
                record.setPlayTime(favObj.optLong("play_time"));
                record.setFavoriteState(favObj.optInt("is_con"));
                record.setVersion(favObj.optString("version"));
                record.setPackageUrl(favObj.optString("packageurl"));
                record.setLastPlayTime(favObj.optLong("last_play_time"));
                record.setFrequency(favObj.optInt("frequency"));
                record.setCreateTime(favObj.optInt("create_time"));
                games.add(record);
            }
            // The clear above has already finished on this thread before the insert thread starts,
            // so it cannot remove these records.
            new Thread(new FavoriteSaveTask(this, games)).start();
        }

        JSONArray histList = result.optJSONArray("historyList");
        if (histList != null && histList.length() > 0) {
            List<PlayRecord> games = new ArrayList<>();
            for (int i=0; i<histList.length(); i++) {
                JSONObject histObj = histList.optJSONObject(i);
                PlayRecord record = new PlayRecord();
                record.setGameId(histObj.optInt("id"));
                record.setName(histObj.optString("name"));
                record.setIcon(histObj.optString("icon"));
                record.setPlayTime(histObj.optLong("play_time"));
                record.setFavoriteState(histObj.optInt("is_con"));
                record.setVersion(histObj.optString("version"));
                record.setPackageUrl(histObj.optString("packageurl"));
                record.setVersion(histObj.optString("version"));
                record.setFrequency(histObj.optInt("frequency"));
                record.setLastPlayTime(histObj.optLong("last_play_time"));
                games.add(record);
            }
            new Thread(new HistorySaveTask(this, games)).start();
        }

        // Set once both lists are handed off, possibly before their threads have finished
        // inserting.
        fragment.historyRequested = true;
    }

}
