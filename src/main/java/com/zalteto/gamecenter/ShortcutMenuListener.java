/*
 * Handles the game menu's shortcut request for GameCenterFragment by building a home-screen
 * shortcut from the stored history record. Without the shortcut permission it has the fragment
 * request it and stores the app id in host.gameId; the game-center callback does nothing.
 */
package com.zalteto.gamecenter;

import android.Manifest;
import android.content.Context;

import com.vallavan.lib.leto.listener.ILetoMenuListener;
import com.zalteto.StartGame;
import com.zalteto.db.HistoryGameDao;
import com.zalteto.model.PlayRecord;
import com.zalteto.utils.LogUtil;
import com.zalteto.utils.ShortcutUtil;

class ShortcutMenuListener implements ILetoMenuListener {
    final GameCenterFragment host;

    ShortcutMenuListener(GameCenterFragment host) {
        this.host = host;
    }

    @Override
    public void onGameCenter(Context context, String gameId) {


    }

    @Override
    public void onShortCut(Context context, String appId, String iconUrl, String appName) {
        if (host.hasShortcutPermission()) {
            PlayRecord game = null;
            try {
                // Name and icon come from the history table looked up by appId, not from the
                // iconUrl and appName passed in; any exception from the lookup or the creation is
                // logged instead of thrown.
                game = new HistoryGameDao(StartGame.getContext()).getGame(appId);
                ShortcutUtil.createGameShortcut(context, game.getName(), game.getIcon(), appId, "6");
            } catch (Exception e) {
                LogUtil.logError(e.getMessage());
            }


        } else {
            // The request is made through the host fragment with its own request code, so the
            // permission result goes back to that fragment.
            host.requestPermissions(new String[]{Manifest.permission.INSTALL_SHORTCUT}, host.requestCode);
            host.gameId = appId;
        }
    }

}
