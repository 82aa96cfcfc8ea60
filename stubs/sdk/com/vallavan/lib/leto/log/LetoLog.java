// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): its log.
package com.vallavan.lib.leto.log;

import android.util.Log;

public class LetoLog {
    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
