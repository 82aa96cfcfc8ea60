/*
 * Launches a game tapped in the play-history list, with the same online/offline split as the main
 * list. Online it starts the game by id; offline it starts the game only if the engine has it
 * cached, and otherwise it shows a network-error toast. Each launch writes the game back into the
 * history table and reports a session start with "sc" "3", plus "c" "0" online or "1" offline.
 * Unlike the main list, the history write is wrapped so that a database exception is printed and
 * does not stop the event report.
 */
package com.zalteto.gamecenter;

import com.vallavan.lib.leto.Leto;
import com.vallavan.lib.leto.LetoScene;
import com.pelnefen.game.base.bean.GameModel;
import com.zalteto.R;
import com.zalteto.StartGame;
import com.zalteto.adapter.GameHistoryAdapter;
import com.zalteto.db.HistoryGameDao;
import com.zalteto.model.GameBean;
import com.zalteto.utils.EventReporter;

import org.json.JSONObject;

import java.util.List;

class HistoryItemClickListener implements GameHistoryAdapter.HistoryClickListener {
    final GameCenterFragment fragment;

    HistoryItemClickListener(GameCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(GameBean data, String from) {
        fragment.listener.setGameId(data.gameId);
        if (fragment.networkConnected) {
            if (fragment.getActivity() != null) {
                // gameId is already a String, so the + "" concatenation yields the same text.
                Leto.getInstance().jumpMiniGameWithAppId(fragment.getActivity(), data.gameId + "", fragment.listener);
            }
            try {
                new HistoryGameDao(StartGame.getContext()).addGameInfo(data);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            try {
                JSONObject params = new JSONObject();
                params.put("gid", data.gameId);
                params.put("sc", "3");
                params.put("p", from);
                params.put("c", "0");
                EventReporter.reportEvent(fragment.getActivity(), EventReporter.EVENT_SESSION_START, params);
            } catch (Exception e) {
            }
        } else {
            if (fragment.getActivity() == null) {
                return;
            }
            // The cache lookup uses the application context, so after the null check above it does
            // not use the activity.
            List list = Leto.getInstance().getCacheGameList(StartGame.getContext());
            if (list.contains(data.gameId)) {
                // This uses the same fixed model values as the main list: orientation "portrait",
                // classify 7 and is_more 0.
                GameModel game = new GameModel();
                game.setId(Integer.parseInt(data.gameId));

                game.setName(data.name);
                game.setIcon(data.icon);
                game.setPackageurl(data.packageUrl);

                game.setIs_more(0);

                game.setVersion(data.version);


                game.setDeviceOrientation("portrait");
                game.setClassify(7);


                if (fragment.getActivity() != null) {
                    Leto.getInstance().jumpGameWithGameInfo(fragment.getActivity(),
                            data.gameId + "", data.gameId + "",
                            game,
                            LetoScene.GAMECENTER,
                            fragment.listener);
                }
                try {
                    new HistoryGameDao(StartGame.getContext()).addGameInfo(data);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                try {
                    JSONObject params = new JSONObject();
                    params.put("gid", data.gameId + "");
                    params.put("sc", "3");
                    params.put("p", from);
                    params.put("c", "1");
                    EventReporter.reportEvent(fragment.getActivity(), EventReporter.EVENT_SESSION_START, params);
                } catch (Exception e) {
                }
            } else {
                // The game is uncached and there is no network, so only the toast appears and no
                // history or event is written.
                fragment.showToast(fragment.getString(R.string.network_error));
            }
        }
    }
}
