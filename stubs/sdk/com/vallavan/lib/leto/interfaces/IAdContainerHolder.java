// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): a screen that
// holds the view ads are shown in.
package com.vallavan.lib.leto.interfaces;

import android.view.ViewGroup;

public interface IAdContainerHolder {
    ViewGroup getAdContainer();
}
