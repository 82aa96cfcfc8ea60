/*
 * Turns launch errors from the game library into an analytics event for the history list.
 * HistoryGameAdapter creates one instance in its constructor and passes it to every jump made from
 * its rows.
 */
package com.zalteto.adapter;

import android.text.TextUtils;

import com.pelnefen.game.base.listener.JumpError;
import com.zalteto.service.PingService;
import com.zalteto.utils.EventReporter;
import com.zalteto.utils.GameJumpListener;

import org.json.JSONObject;

class ErrorReportListener extends GameJumpListener {
    final HistoryGameAdapter adapter;

    ErrorReportListener(HistoryGameAdapter adapter) {
        this.adapter = adapter;
    }


    @Override
    public void onMGCError(JumpError error, String action, String gameId) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("gid", gameId);

            // The ttl and gs keys are added only when their source strings are non-empty, so an
            // event may carry just gid and msg.
            String ttl = PingService.getPingSummary();
            if (!TextUtils.isEmpty(ttl))
                jsonObject.put("ttl", ttl);

            jsonObject.put("msg", action);

            String status = EventReporter.gameStateMap.get(gameId);
            if (!TextUtils.isEmpty(status))
                jsonObject.put("gs", status);

            // With no context nothing is reported; a JSON or reporting exception is only printed,
            // never rethrown.
            if (adapter.context != null)
                EventReporter.reportEvent(adapter.context, EventReporter.EVENT_TYPE_7, jsonObject);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Download notices are ignored; only errors produce an event.
     */
    @Override
    public void onMGCDownload(String action, String gameId) {
    }
}
