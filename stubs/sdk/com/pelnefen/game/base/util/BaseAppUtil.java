// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): the host's
// channel, which this app does not set.
package com.pelnefen.game.base.util;

import android.content.Context;

public class BaseAppUtil {
    public static String getChannelID(Context context) {
        return "";
    }
}
