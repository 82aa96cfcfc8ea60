// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): the outcome of
// opening a game.
package com.pelnefen.game.base.listener;

public interface IJumpListener {
    void onLaunched();

    void onError(JumpError error, String msg);

    void onDownloaded(String path);
}
