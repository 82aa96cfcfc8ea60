// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): the device's MAC
// address, which apps are no longer given (the system answers this value).
package com.pelnefen.game.base.util;

import android.content.Context;

public class MacUtil {
    public static String getMacAddress(Context context) {
        return "02:00:00:00:00:00";
    }
}
