// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): what a video ad
// adapter reports.
package com.pelnefen.game.base.ad;

public interface IVideoAdListener extends IAdListener {
    void onVideoComplete();

    void onVideoPause();

    void onVideoStart();

    void onStimulateSuccess();
}
