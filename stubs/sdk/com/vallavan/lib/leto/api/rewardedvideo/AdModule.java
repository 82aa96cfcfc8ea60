// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): a module that
// reports ad dots and hears whether they arrived.
package com.vallavan.lib.leto.api.rewardedvideo;

public interface AdModule {
    void onDotSuccess();

    void onDotFail();
}
