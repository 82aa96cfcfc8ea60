// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): base of an ad
// platform's manager; keeps what it is made with, then lets it set itself up.
package com.pelnefen.game.base.ad;

import android.content.Context;

import com.pelnefen.game.base.ad.bean.AdConfig;

public abstract class BaseADManager {
    protected Context mContext;
    protected AdConfig mAdConfig;
    protected boolean mInitialed;

    public BaseADManager(Context context, AdConfig adConfig) {
        mContext = context;
        mAdConfig = adConfig;
        onInit();
    }

    public boolean isInitialed() {
        return mInitialed;
    }

    protected abstract void onInit();

    public abstract void onPause();

    public abstract void onResume();
}
