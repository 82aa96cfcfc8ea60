// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): what an ad
// adapter reports.
package com.pelnefen.game.base.ad;

public interface IAdListener {
    void onAdLoaded(int downloadStatus);

    void onFailed(String errorMsg);

    void onClick();

    void onPresent();

    void onDismissed();
}
