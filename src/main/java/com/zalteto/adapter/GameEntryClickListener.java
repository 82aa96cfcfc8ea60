/*
 * Opens a history row's game through the Leto library, then logs a session-start event and a play
 * record. With a network it jumps by app id. Without one it rebuilds a GameModel from the stored
 * PlayRecord and jumps with that, but only for games in the library's cache list. Both paths use
 * the adapter's shared error listener, tagged with this game's id first, and send the same event
 * fields apart from c.
 */
package com.zalteto.adapter;

import android.view.View;
import android.widget.Toast;

import com.vallavan.lib.leto.Leto;
import com.vallavan.lib.leto.LetoScene;
import com.pelnefen.game.base.bean.GameModel;
import com.zalteto.R;
import com.zalteto.activity.UserCenterActivity;
import com.zalteto.base.BaseActivity;
import com.zalteto.db.HistoryGameDao;
import com.zalteto.model.PlayRecord;
import com.zalteto.utils.ClickUtil;
import com.zalteto.utils.EventReporter;

import org.json.JSONObject;

/**
 * Launches the game behind a history row.
 */
class GameEntryClickListener implements View.OnClickListener {
    final PlayRecord game;
    final int position;
    final HistoryGameAdapter adapter;

    GameEntryClickListener(HistoryGameAdapter adapter, PlayRecord game, int position) {
        this.adapter = adapter;
        this.game = game;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtil.isValidClick(v)) {
            return;
        }
        // Tags the shared listener with this game's id before either jump hands it over.
        adapter.errorListener.setGameId(Integer.toString(game.getGameId()));

        // Requires the adapter's context to be a BaseActivity, or the cast throws. When
        // isNetworkConnected() is false, the game opens only if the library already has it cached.
        if (((BaseActivity) adapter.context).isNetworkConnected()) {


            Leto.getInstance().jumpMiniGameWithAppId
                    (adapter.context, "" + game.getGameId(), adapter.errorListener);

            try {
                JSONObject data = new JSONObject();
                data.put("gid", game.getGameId() + "");
                data.put("sc", Integer.toString(UserCenterActivity.tabIndex));
                // p is the 1-based row number, so position 0 sends "1"; sc is the user-center tab
                // index at click time and c is "0" on this online path.
                data.put("p", (position + 1) + "");
                data.put("c", "0");
                EventReporter.reportEvent(adapter.context, EventReporter.EVENT_SESSION_START, data);
            } catch (Exception e) {
            }

            // Recorded as soon as the jump call returns, whether or not an error comes back
            // through the listener.
            HistoryGameDao historyGameDao = new HistoryGameDao(adapter.context);
            historyGameDao.recordPlay(game);


        } else {

            // The cache list is searched with the game id as a string.
            if (Leto.getInstance().getCacheGameList(adapter.context).contains(game.getGameId() + "")) {

                // Filled only from PlayRecord fields plus fixed values: portrait orientation,
                // is_more 0 and classify 7.
                GameModel gameModel = new GameModel();
                gameModel.setId(game.getGameId());
                gameModel.setName(game.getName());
                gameModel.setIcon(game.getIcon());
                gameModel.setPackageurl(game.getPackageUrl());
                gameModel.setIs_more(0);
                gameModel.setVersion(game.getVersion());
                gameModel.setDeviceOrientation("portrait");
                gameModel.setClassify(7);

                // The game id is passed for both id arguments, with the game-center scene.
                Leto.getInstance().jumpGameWithGameInfo(adapter.context, game.getGameId() + "", game.getGameId() + "", gameModel, LetoScene.GAMECENTER, adapter.errorListener);

                try {
                    JSONObject data = new JSONObject();
                    data.put("gid", game.getGameId() + "");
                    data.put("sc", Integer.toString(UserCenterActivity.tabIndex));
                    data.put("p", (position + 1) + "");
                    // c is "1" on this cached path, which tells the event apart from an online
                    // launch.
                    data.put("c", "1");
                    EventReporter.reportEvent(adapter.context, EventReporter.EVENT_SESSION_START, data);
                } catch (Exception e) {
                }

                HistoryGameDao historyGameDao = new HistoryGameDao(adapter.context);
                historyGameDao.recordPlay(game);

            } else {
                // Offline and not cached: nothing is launched or recorded, only a toast is shown.
                Toast.makeText(adapter.context, adapter.context.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }

        }
    }
}
