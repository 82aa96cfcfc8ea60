/*
 * Adapts jump callbacks by adding the game id stored through setGameId to error and download
 * events; the launch callback does nothing.
 */
package com.zalteto.utils;

import com.pelnefen.game.base.listener.IJumpListener;
import com.pelnefen.game.base.listener.JumpError;

public abstract class GameJumpListener implements IJumpListener {
    private String gameId;

    @Override
    public void onLaunched() {

    }

    @Override
    public void onError(JumpError error, String msg) {
        onMGCError(error, msg, gameId);
    }

    @Override
    public void onDownloaded(String path) {
        onMGCDownload(path, gameId);
    }

    /**
     * Must be called before the callbacks fire, or subclasses receive a null game id.
     */
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public abstract void onMGCError(JumpError error, String msg, String gameId);

    public abstract void onMGCDownload(String path, String gameId);
}
