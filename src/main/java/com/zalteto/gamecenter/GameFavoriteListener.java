/*
 * Handles Leto's favorite and unfavorite callbacks. Each looks up the game's play record by Leto's
 * game id and marks its favorite state. It then updates the favorites and history tables, posts
 * the change to the favorite endpoint with type 1 or 2, and reports EVENT_TYPE_13 with the
 * matching opt. Adding a favorite also shows a confirmation toast when the fragment has a context.
 */
package com.zalteto.gamecenter;

import android.widget.Toast;

import com.vallavan.lib.leto.listener.ILetoFavoriteListener;
import com.zalteto.R;
import com.zalteto.StartGame;
import com.zalteto.db.FavoriteGameDao;
import com.zalteto.db.HistoryGameDao;
import com.zalteto.model.PlayRecord;
import com.zalteto.network.HttpHelper;
import com.zalteto.utils.CacheStore;
import com.zalteto.utils.EventReporter;

import java.util.HashMap;

import org.json.JSONObject;

class GameFavoriteListener implements ILetoFavoriteListener {
    final GameCenterFragment gameCenterFragment;
    GameFavoriteListener(GameCenterFragment fragment) {
        gameCenterFragment = fragment;
    }

    @Override
    public void onFavorite(String gameId) {
        // The game must already be in play history; the record is used without a null check.
        PlayRecord entity = new HistoryGameDao(StartGame.getContext()).getGame(gameId);
        // favoriteState is set to 1 here and 2 in unFavorite, then written back to history through
        // updateFavoriteState.
        entity.setFavoriteState(1);
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "1");
        params.put("member_id", CacheStore.getInstance(StartGame.getContext()).getString("MEMBER_ID"));
        // The server receives the record's numeric game id, while the event below uses the Leto
        // gameId string.
        params.put("game_id", entity.getGameId() + "");
        // Adding uses addFavorite, while unFavorite uses toggleFavorite on the same DAO.
        new FavoriteGameDao(StartGame.getContext()).addFavorite(entity);
        new HistoryGameDao(StartGame.getContext()).updateFavoriteState(entity);
        // A null callback ignores the response, so local state changes whatever the server
        // answers.
        HttpHelper.postAsync("api/v7/ucenter/favorite", params, null);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("gid", gameId);
            jsonObject.put("opt", "1");
            if (gameCenterFragment.getActivity() != null) {
                EventReporter.reportEvent(gameCenterFragment.getActivity(), EventReporter.EVENT_TYPE_13, jsonObject);
            }
        } catch (Exception ignored) {

        }
        // getContext is null once the fragment is detached; the toast is then skipped.
        if (gameCenterFragment.getContext() != null) {
            Toast.makeText(gameCenterFragment.getContext(), gameCenterFragment.getString(R.string.add_fav), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void unFavorite(String gameId) {
        PlayRecord entity = new HistoryGameDao(StartGame.getContext()).getGame(gameId);
        entity.setFavoriteState(2);
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "2");
        params.put("member_id", CacheStore.getInstance(StartGame.getContext()).getString("MEMBER_ID"));
        params.put("game_id", entity.getGameId() + "");
        // Removal goes through toggleFavorite with the record whose state is now 2.
        new FavoriteGameDao(StartGame.getContext()).toggleFavorite(entity);
        new HistoryGameDao(StartGame.getContext()).updateFavoriteState(entity);
        HttpHelper.postAsync("api/v7/ucenter/favorite", params, null);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("gid", gameId);
            jsonObject.put("opt", "2");
            if (gameCenterFragment.getActivity() != null) {
                EventReporter.reportEvent(gameCenterFragment.getActivity(), EventReporter.EVENT_TYPE_13, jsonObject);
            }
        } catch (Exception ignored) {

        }
    }
}
