// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): the shortcut and
// game-center entries of a game's menu.
package com.vallavan.lib.leto.listener;

import android.content.Context;

public interface ILetoMenuListener {
    void onGameCenter(Context context, String appId);

    void onShortCut(Context context, String appId, String iconUrl, String appName);
}
