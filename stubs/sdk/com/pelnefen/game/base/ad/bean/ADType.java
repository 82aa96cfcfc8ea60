// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): the kinds of ad.
package com.pelnefen.game.base.ad.bean;

public enum ADType {
    BANNER,
    INTERSTITIAL,
    REWARDED_VIDEO
}
