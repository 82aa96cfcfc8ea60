/*
 * Starts a mini game when an entry in the main game list is tapped, choosing between an online
 * launch by id and an offline launch of a game the engine already has cached. Both launch paths
 * record the game in the local history table and report a session-start event. The "c" field tells
 * the two paths apart, "0" online and "1" offline, while "sc" is fixed at "1" for this list. All
 * state comes from the owning fragment, whose listener also receives the lifecycle callbacks of
 * the launched game.
 */
package com.zalteto.gamecenter;

import com.vallavan.lib.leto.Leto;
import com.vallavan.lib.leto.LetoScene;
import com.pelnefen.game.base.bean.GameModel;
import com.zalteto.R;
import com.zalteto.StartGame;
import com.zalteto.adapter.GameAdapter;
import com.zalteto.db.HistoryGameDao;
import com.zalteto.model.GameBean;
import com.zalteto.utils.EventReporter;

import org.json.JSONObject;

import java.util.List;

class GameItemClickListener implements GameAdapter.GameClickListener {
    final GameCenterFragment fragment;

    GameItemClickListener(GameCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGameClick(GameBean data, String from) {
        // This is set before the network check, so the lifecycle listener holds the id even when
        // the offline path ends in a toast.
        fragment.listener.setGameId(data.gameId);
        if (fragment.networkConnected) {
            if (fragment.getActivity() != null) {
                Leto.getInstance().jumpMiniGameWithAppId(fragment.getActivity(), data.gameId, fragment.listener);
            }
            new HistoryGameDao(StartGame.getContext()).addGameInfo(data);
            // Reporting errors are swallowed, so a JSON failure never undoes or blocks the launch
            // that already happened.
            try {
                JSONObject params = new JSONObject();
                params.put("gid", data.gameId);
                params.put("sc", "1");
                params.put("p", from);
                params.put("c", "0");
                EventReporter.reportEvent(fragment.getActivity(), EventReporter.EVENT_SESSION_START, params);
            } catch (Exception e) {
            }
        } else {
            if (fragment.getActivity() == null) {
                return;
            }
            // Offline, only games in the engine's cache can run, and the lookup matches the id as
            // the raw String from the tapped entry.
            List list = Leto.getInstance().getCacheGameList(fragment.getActivity());
            if (list.contains(data.gameId)) {
                // The model is built locally from the tapped entry's fields, with fixed values:
                // orientation "portrait", classify 7 and is_more 0.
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
                            data.gameId, data.gameId,
                            game,
                            LetoScene.GAMECENTER,
                            fragment.listener);
                }
                new HistoryGameDao(StartGame.getContext()).addGameInfo(data);
                try {
                    JSONObject params = new JSONObject();
                    params.put("gid", data.gameId);
                    params.put("sc", "1");
                    params.put("p", from);
                    params.put("c", "1");
                    EventReporter.reportEvent(fragment.getActivity(), EventReporter.EVENT_SESSION_START, params);
                } catch (Exception e) {
                }
            } else {
                // The game is uncached and there is no network, so nothing launches, nothing is
                // recorded and only an error toast appears.
                fragment.showToast(fragment.getString(R.string.network_error));
            }
        }
    }
}
