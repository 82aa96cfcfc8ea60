// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): a user signed in
// through a host's own account.
package com.pelnefen.game.base.bean;

public class ThirdUser {
    private String guid;

    public String getGuid() {
        return guid;
    }
}
