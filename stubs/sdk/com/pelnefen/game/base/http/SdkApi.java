// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): the addresses of
// its server; the ad dots go to the app's API server.
package com.pelnefen.game.base.http;

import com.zalteto.network.ServerConfig;

public class SdkApi {
    public static String getMgcAdShowDot() {
        return ServerConfig.apiBaseUrl() + "api/v7/ad/show_dot";
    }

    public static String getMgcAdClickDot() {
        return ServerConfig.apiBaseUrl() + "api/v7/ad/click_dot";
    }
}
