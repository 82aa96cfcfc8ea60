// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): called when a
// game screen is closed.
package com.vallavan.lib.leto.listener;

import android.content.Context;

public interface IExitCallBack {
    void show(Context context);
}
