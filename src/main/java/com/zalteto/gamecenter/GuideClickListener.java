package com.zalteto.gamecenter;

import android.text.TextUtils;
import android.view.View;

import com.vallavan.lib.leto.Leto;
import com.zalteto.StartGame;
import com.zalteto.utils.CacheStore;
import com.zalteto.utils.EventReporter;
import com.zalteto.utils.UuidGenerator;

import org.json.JSONObject;

/**
 * Tap elsewhere on the guide overlay. It launches the configured guide game if one is set,
 * otherwise the highlighted game, and reports a session start with "oid" 2.
 */
class GuideClickListener implements View.OnClickListener {

    final GuideShowTask guideTask;

    GuideClickListener(GuideShowTask guideTask) {
        this.guideTask = guideTask;
    }

    @Override
    public void onClick(View view) {
        // An exception at any step silently skips the rest, including removing the overlay and
        // sending the report.
        try {
            String id = null;
            // Falls back to the guide item when the app config, its game or its game id is missing
            // or empty.
            if (guideTask.guide.appConfig != null && guideTask.guide.appConfig.gameBean != null && !TextUtils.isEmpty(guideTask.guide.appConfig.gameBean.gameId)) {
                id = guideTask.guide.appConfig.gameBean.gameId;
            } else {
                id = guideTask.guide.item.gameId;
            }
            guideTask.guide.fragment.listener.setGameId(id);
            Leto.getInstance().jumpMiniGameWithAppId(guideTask.guide.fragment.getActivity(), id, guideTask.guide.fragment.listener);

            // A fresh session id replaces any earlier one for this game.
            String uuid = UuidGenerator.randomUuid();
            EventReporter.gameStateMap.remove(id);
            EventReporter.gameStateMap.put(id, uuid);

            CacheStore.getInstance(StartGame.getContext()).putString("GUIDE", "1.0.27");
            guideTask.guide.layout.removeView(guideTask.guide.view);

            JSONObject reportParams = new JSONObject();
            reportParams.put("gid", id);
            reportParams.put("sc", "8");
            reportParams.put("oid", "2");
            // "c" is "0" when the game is already in the SDK's cached list, otherwise "1".
            reportParams.put("c", Leto.getInstance().getCacheGameList(StartGame.getContext()).contains(id) ? "0" : "1");
            EventReporter.reportEvent(guideTask.guide.fragment.getContext(), EventReporter.EVENT_SESSION_START, reportParams);
        } catch (Exception ignore) {}
    }

}
