// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): the user a host
// signed in with its own account; this app has none.
package com.pelnefen.game.base.util;

import android.content.Context;

import com.pelnefen.game.base.bean.ThirdUser;

public class GameUtil {
    public static ThirdUser getThirdUserInfo(Context context) {
        return null;
    }
}
