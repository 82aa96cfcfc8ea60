// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): receives the
// result of a call a game made to a module.
package com.vallavan.lib.leto.interfaces;

public interface IApiCallback {
    void onResult(String wvID, int code, Object data);
}
