// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): why a game could
// not be opened.
package com.pelnefen.game.base.listener;

public enum JumpError {
    BAD_PARAM
}
