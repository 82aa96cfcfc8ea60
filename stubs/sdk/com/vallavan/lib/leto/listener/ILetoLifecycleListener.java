// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): the life of a
// game screen.
package com.vallavan.lib.leto.listener;

public interface ILetoLifecycleListener {
    void onLetoAppLaunched(String appId);

    void onLetoAppLoaded(String appId);

    void onLetoAppPaused(String appId);

    void onLetoAppResumed(String appId);

    void onLetoAppExit(String appId);
}
