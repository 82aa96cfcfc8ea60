// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): its own sign-in,
// which this app does not use, so no one is signed in.
package com.pelnefen.game.base.login;

import android.content.Context;

public class LoginManager {
    public static String getMobile(Context context) {
        return "";
    }

    public static String getUserId(Context context) {
        return "";
    }
}
