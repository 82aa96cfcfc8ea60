/*
 * Handles a tap on the game tile in the guide overlay. It launches that game, adds it to local
 * history, starts a new game session id, writes the fixed "GUIDE" value, removes the overlay and
 * reports a session start.
 */
package com.zalteto.gamecenter;

import android.view.View;

import com.vallavan.lib.leto.Leto;
import com.zalteto.StartGame;
import com.zalteto.db.HistoryGameDao;
import com.zalteto.utils.CacheStore;
import com.zalteto.utils.EventReporter;
import com.zalteto.utils.UuidGenerator;

import org.json.JSONObject;

class GuideGameClickListener implements View.OnClickListener {

    final GuideShowTask guideTask;

    GuideGameClickListener(GuideShowTask guideTask) {
        this.guideTask = guideTask;
    }

    @Override
    public void onClick(View view) {
        guideTask.guide.fragment.listener.setGameId(guideTask.guide.item.gameId);
        new HistoryGameDao(StartGame.getContext()).addGameInfo(guideTask.guide.item);
        Leto.getInstance().jumpMiniGameWithAppId(guideTask.guide.fragment.getActivity(), guideTask.guide.item.gameId, guideTask.guide.fragment.listener);

        // A fresh UUID replaces any earlier entry for this game id in EventReporter.gameStateMap;
        // later ad and error events for the game send it as "gs".
        String uuid = UuidGenerator.randomUuid();
        EventReporter.gameStateMap.remove(guideTask.guide.item.gameId);
        EventReporter.gameStateMap.put(guideTask.guide.item.gameId, uuid);

        CacheStore.getInstance(StartGame.getContext()).putString("GUIDE", "1.0.27");
        guideTask.guide.layout.removeView(guideTask.guide.view);

        try {
            JSONObject reportParams = new JSONObject();
            reportParams.put("gid", guideTask.guide.item.gameId);
            reportParams.put("sc", "8");
            // "oid" 1 stands for a tap on the game tile, while GuideClickListener sends 2 for the
            // rest of the overlay; "c" is "0" when Leto already lists the game in its cache and
            // "1" otherwise.
            reportParams.put("oid","1");
            reportParams.put("c", Leto.getInstance().getCacheGameList(StartGame.getContext()).contains(guideTask.guide.item.gameId)? "0" : "1");
            EventReporter.reportEvent(guideTask.guide.fragment.getContext(), EventReporter.EVENT_SESSION_START, reportParams);
        }catch (Exception ignore){}
    }

}
