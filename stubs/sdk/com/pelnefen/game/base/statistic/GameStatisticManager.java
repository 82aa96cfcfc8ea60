// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): its statistics,
// which go to its maker's server; here they are only logged.
package com.pelnefen.game.base.statistic;

import android.content.Context;
import android.util.Log;

public class GameStatisticManager {
    public static void statisticGameLog(Context context, String appId, int event, int scene, String clientKey,
                                        int packageType, long duration, int count, String extra, String compactId,
                                        String extraInfo, String payload, Object callback) {
        Log.d("GameStatistic", appId + " event " + event + " " + payload);
    }
}
