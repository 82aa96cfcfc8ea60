/*
 * Turns ad lifecycle callbacks from the Leto ad layer into analytics events. Each of the four
 * handlers builds a JSONObject with the game id as "gid", an "opt" code for the stage (request 1,
 * shown 2, click 3, load 4), a "type" and an optional platform code "pt". It then adds the
 * per-game session UUID that the guide click listeners store in EventReporter.gameStateMap and
 * sends the object as EVENT_TYPE_8. Reporting is skipped while the fragment has no activity, and
 * any exception while building or sending is dropped inside the handler.
 */
package com.zalteto.gamecenter;

import android.text.TextUtils;
import android.util.Log;

import com.vallavan.lib.leto.listener.ILetoAdListener;
import com.pelnefen.game.base.ad.bean.ADType;
import com.zalteto.utils.EventReporter;

import org.json.JSONObject;

class AdEventListener implements ILetoAdListener {

    /**
     * Read only for getActivity(), which returns null once the fragment is detached; that null is
     * what skips reporting.
     */
    final GameCenterFragment fragment;

    AdEventListener(GameCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(String platform, ADType type, String id) {
        try {
            JSONObject reportParams = new JSONObject();
            reportParams.put("gid", id);
            reportParams.put("opt", "3");
            // Only BANNER maps to "1"; every other ad type, and a null type, maps to "2".
            reportParams.put("type", ADType.BANNER==type? "1" : "2");
            if (!TextUtils.isEmpty(platform)) {
                // Matching is case-insensitive, so "AdMob" and "admob" both give pt "1". A
                // platform outside the five cases, or a null or empty one, leaves "pt" out of the
                // event instead of sending a default.
                switch (platform.toLowerCase()) {
                    case "admob":
                        reportParams.put("pt", "1");
                        break;
                    case "facebook":
                        reportParams.put("pt", "2");
                        break;
                    case "ironsource":
                        reportParams.put("pt", "3");
                        break;
                    case "unity":
                        reportParams.put("pt", "4");
                        break;
                    case "mopub":
                        reportParams.put("pt", "5");
                        break;
                }
            }
            // "gs" ties the ad event to the launch that a guide click listener registered for this
            // game id; if no launch was recorded for the id, the key is omitted.
            String gs = EventReporter.gameStateMap.get(id);
            if (!TextUtils.isEmpty(gs)) {
                reportParams.put("gs", gs);
            }
            if (fragment.getActivity() != null) {
                EventReporter.reportEvent(fragment.getActivity(), EventReporter.EVENT_TYPE_8, reportParams);
            }
        } catch (Exception ignore){}
        // Sits outside the try, so the click is logged even when reporting threw or was skipped.
        Log.d("AdListener", "onClick"+platform+type+id);
    }

    @Override
    public void onLoad(String platform, ADType type, String id, boolean success, String msg) {
        Log.d("AdListener", "onLoad "+platform+type+id+success+msg);
        try {
            JSONObject reportParams = new JSONObject();
            reportParams.put("gid", id);
            reportParams.put("opt", "4");
            reportParams.put("type", ADType.BANNER==type? "1" : "2");
            // On success the SDK message is sent; on failure "msg" is the fixed "1", and the SDK
            // message appears only in the debug log above.
            reportParams.put("msg", success? msg:"1");
            if (!TextUtils.isEmpty(platform)) {
                switch (platform.toLowerCase()) {
                    case "admob":
                        reportParams.put("pt", "1");
                        break;
                    case "facebook":
                        reportParams.put("pt", "2");
                        break;
                    case "ironsource":
                        reportParams.put("pt", "3");
                        break;
                    case "unity":
                        reportParams.put("pt", "4");
                        break;
                    case "mopub":
                        reportParams.put("pt", "5");
                        break;
                }
            }
            String gs = EventReporter.gameStateMap.get(id);
            if (!TextUtils.isEmpty(gs)) {
                reportParams.put("gs", gs);
            }
            if (fragment.getActivity() != null) {
                EventReporter.reportEvent(fragment.getActivity(), EventReporter.EVENT_TYPE_8, reportParams);
            }
        } catch (Exception ignore){}
    }

    @Override
    public void onRequest(String platform, ADType type, String id) {
        Log.d("AdListener", "request"+platform+type+id);
        try {
            JSONObject reportParams = new JSONObject();
            reportParams.put("gid", id);
            // Request is stage 1, the first event for an ad; the rest of the payload follows the
            // same rules as in onClick.
            reportParams.put("opt", "1");
            reportParams.put("type", ADType.BANNER==type? "1" : "2");
            if (!TextUtils.isEmpty(platform)) {
                switch (platform.toLowerCase()) {
                    case "admob":
                        reportParams.put("pt", "1");
                        break;
                    case "facebook":
                        reportParams.put("pt", "2");
                        break;
                    case "ironsource":
                        reportParams.put("pt", "3");
                        break;
                    case "unity":
                        reportParams.put("pt", "4");
                        break;
                    case "mopub":
                        reportParams.put("pt", "5");
                        break;
                }
            }
            String gs = EventReporter.gameStateMap.get(id);
            if (!TextUtils.isEmpty(gs)) {
                reportParams.put("gs", gs);
            }
            if (fragment.getActivity() != null) {
                EventReporter.reportEvent(fragment.getActivity(), EventReporter.EVENT_TYPE_8, reportParams);
            }
        } catch (Exception ignore){}
    }

    @Override
    public void onShown(String platform, ADType type, String id) {
        try {
            JSONObject reportParams = new JSONObject();
            reportParams.put("gid", id);
            // Stage 2; as in onClick, the debug log after the try runs whatever happened inside
            // it.
            reportParams.put("opt", "2");
            reportParams.put("type", ADType.BANNER==type? "1" : "2");
            if (!TextUtils.isEmpty(platform)) {
                switch (platform.toLowerCase()) {
                    case "admob":
                        reportParams.put("pt", "1");
                        break;
                    case "facebook":
                        reportParams.put("pt", "2");
                        break;
                    case "ironsource":
                        reportParams.put("pt", "3");
                        break;
                    case "unity":
                        reportParams.put("pt", "4");
                        break;
                    case "mopub":
                        reportParams.put("pt", "5");
                        break;
                }
            }
            String gs = EventReporter.gameStateMap.get(id);
            if (!TextUtils.isEmpty(gs)) {
                reportParams.put("gs", gs);
            }
            if (fragment.getActivity() != null) {
                EventReporter.reportEvent(fragment.getActivity(), EventReporter.EVENT_TYPE_8, reportParams);
            }
        } catch (Exception ignore){}
        Log.d("AdListener", "onShown"+platform+type+id);
    }

}
