/*
 * Handles a tap on a recommended game. The shared jump callback gets the game id first. Online,
 * the game launches by app id; offline, a game in Leto's cache launches from a GameModel built
 * from the bean; otherwise only a toast shows. Each launch records the game in HistoryGameDao and
 * reports EVENT_SESSION_START with gid, sc "7", the tapped position as p, and c "0" for the online
 * path or "1" for the cached one.
 */
package com.zalteto.activity;

import android.app.Dialog;

import com.vallavan.lib.leto.Leto;
import com.vallavan.lib.leto.LetoScene;
import com.pelnefen.game.base.bean.GameModel;
import com.zalteto.StartGame;
import com.zalteto.adapter.RecommendGameAdapter;
import com.zalteto.db.HistoryGameDao;
import com.zalteto.model.GameBean;
import com.zalteto.utils.EventReporter;

import org.json.JSONObject;

class RecommendItemListener implements RecommendGameAdapter.OnItemClickListener {

    final GameCenterActivity activity;
    final Dialog     dialog;

    RecommendItemListener(GameCenterActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(GameBean game, int position) {
        // Set before either jump so the shared callback carries this game's id when Leto reports
        // back.
        activity.gameJumpCallback.setGameId(game.gameId);
        if (GameCenterActivity.isNetworkAvailable(activity)) {
            //进入游戏
            Leto.getInstance().jumpMiniGameWithAppId(activity, game.gameId, activity.gameJumpCallback);
            HistoryGameDao historyGameDao = new HistoryGameDao(StartGame.getContext());
            historyGameDao.addGameInfo(game);
            //发送游戏开启事件
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("gid", game.gameId);
                jsonObject.put("sc", "7");
                jsonObject.put("p", position);
                jsonObject.put("c", "0");
                EventReporter.reportEvent(activity, EventReporter.EVENT_SESSION_START, jsonObject);
            } catch (Exception e) {
            }
        } else {
            // Offline launch needs the game in Leto's cache; otherwise nothing can start.
            if (Leto.getInstance().getCacheGameList(activity).contains(game.gameId)) {
                //将游戏数据转换成乐动游戏数据
                GameModel gameModel = new GameModel();
                // gameId must be a decimal integer string here; parseInt throws otherwise, before
                // the jump happens.
                gameModel.setId(Integer.parseInt(game.gameId));
                gameModel.setName(game.name);
                gameModel.setIcon(game.icon);
                gameModel.setPackageurl(game.packageUrl);
                gameModel.setIs_more(0);
                gameModel.setVersion(game.version);
                gameModel.setDeviceOrientation("portrait");
                gameModel.setClassify(7);
                //进入游戏
                Leto.getInstance().jumpGameWithGameInfo(activity, game.gameId, game.gameId, gameModel, LetoScene.GAMECENTER, activity.gameJumpCallback);
                HistoryGameDao historyGameDao = new HistoryGameDao(StartGame.getContext());
                historyGameDao.addGameInfo(game);
                //发送游戏开启事件
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("gid", game.gameId);
                    jsonObject.put("sc", "7");
                    jsonObject.put("p", position);
                    jsonObject.put("c", "1");
                    EventReporter.reportEvent(activity, EventReporter.EVENT_SESSION_START, jsonObject);
                } catch (Exception e) {
                }
            } else {
                activity.showToast("Connection to network failed, please check your settings");
            }
        }
        // Reached on every branch, including the toast, so the dialog never stays open after a
        // tap.
        dialog.cancel();
    }
}
