// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): the scene a game
// is opened from.
package com.vallavan.lib.leto;

public enum LetoScene {
    DEFAULT,
    GAMECENTER
}
