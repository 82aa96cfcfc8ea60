// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): told of each ad
// request, load, show and click inside a game.
package com.vallavan.lib.leto.listener;

import com.pelnefen.game.base.ad.bean.ADType;

public interface ILetoAdListener {
    void onRequest(String platform, ADType type, String appId);

    void onLoad(String platform, ADType type, String appId, boolean failed, String msg);

    void onShown(String platform, ADType type, String appId);

    void onClick(String platform, ADType type, String appId);
}
