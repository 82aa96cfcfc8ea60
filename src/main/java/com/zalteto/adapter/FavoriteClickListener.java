/*
 * Flips a history row's favorite state and pushes the change to two local tables, the server and
 * analytics. The new state is written to the PlayRecord before the DAOs run, so both tables, the
 * toast and the event all see the flipped value.
 */
package com.zalteto.adapter;

import android.view.View;
import android.widget.Toast;

import com.zalteto.R;
import com.zalteto.db.FavoriteGameDao;
import com.zalteto.db.HistoryGameDao;
import com.zalteto.model.PlayRecord;
import com.zalteto.network.HttpHelper;
import com.zalteto.utils.CacheStore;
import com.zalteto.utils.ClickUtil;
import com.zalteto.utils.EventReporter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Toggles a game's favorite state: 1 means favorited, 2 means not.
 */
class FavoriteClickListener implements View.OnClickListener {
    final PlayRecord game;
    final HistoryGameAdapter adapter;

    FavoriteClickListener(HistoryGameAdapter adapter, PlayRecord game) {
        this.adapter = adapter;
        this.game = game;
    }


    @Override
    public void onClick(View v) {
        if (!ClickUtil.isValidClick(v)) {
            return;
        }


        Map<String, Object> refreshParams = new HashMap<>();
        // The request type is worked out from the old state but equals the new one: an old state
        // of 1 sends "2", any other old state sends "1".
        refreshParams.put("type", game.getFavoriteState() == 1 ? Integer.toString(2) : Integer.toString(1));
        refreshParams.put("member_id", CacheStore.getInstance(adapter.context).getString("MEMBER_ID"));
        refreshParams.put("game_id", game.getGameId() + "");
        // Any state other than 1, including 0, becomes 1 here.
        game.setFavoriteState(game.getFavoriteState() == 1 ? 2 : 1);
        FavoriteGameDao dao = new FavoriteGameDao(adapter.context);
        dao.toggleFavorite(game);

        HistoryGameDao historyDao = new HistoryGameDao(adapter.context);
        historyDao.updateFavoriteState(game);

        String msg = game.getFavoriteState() == 1 ? adapter.context.getString(R.string.add_fav) : adapter.context.getString(R.string.cancelled_fav);
        Toast.makeText(adapter.context, msg, Toast.LENGTH_SHORT).show();
        // Posted with a null callback, after the local tables and the toast are already updated,
        // so the request's outcome changes nothing here.
        HttpHelper.postAsync("api/v7/ucenter/favorite", refreshParams, null);

        try {
            JSONObject data = new JSONObject();
            data.put("gid", Integer.toString(game.getGameId()));
            // opt follows the new state, 1 after favoriting and 2 after unfavoriting; an exception
            // here is swallowed so the click still finishes.
            data.put("opt", Integer.toString(game.getFavoriteState() == 1 ? 1 : 2));
            if (adapter.context != null)
                EventReporter.reportEvent(adapter.context, EventReporter.EVENT_TYPE_13, data);
        } catch (Exception e) {
        }
    }
}
