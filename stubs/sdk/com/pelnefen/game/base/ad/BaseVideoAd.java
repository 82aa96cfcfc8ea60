// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): base of the video
// ad adapters.
package com.pelnefen.game.base.ad;

import android.content.Context;
import android.view.ViewGroup;

public abstract class BaseVideoAd extends BaseAd {
    protected IVideoAdListener mVideoAdListener;

    public BaseVideoAd(Context context, ViewGroup container, String posId, String posName, int posType, IVideoAdListener adListener) {
        super(context, container, posId, posName, posType, adListener);
        mVideoAdListener = adListener;
    }

    public boolean isFailed() {
        return false;
    }
}
