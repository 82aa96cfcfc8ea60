// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): the favorite
// button of a game's menu.
package com.vallavan.lib.leto.listener;

public interface ILetoFavoriteListener {
    void onFavorite(String appId);

    void unFavorite(String appId);
}
