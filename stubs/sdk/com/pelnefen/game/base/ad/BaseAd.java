// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): base of the ad
// adapters; keeps what it is made with, then lets the adapter set itself up.
package com.pelnefen.game.base.ad;

import android.content.Context;
import android.view.ViewGroup;

public abstract class BaseAd {
    protected Context mContext;
    protected ViewGroup mContainer;
    public String mPosId;
    protected String mPosName;
    protected int mPosType;
    protected IAdListener mAdListener;
    public String mAppId;

    public BaseAd(Context context, ViewGroup container, String posId, String posName, int posType, IAdListener adListener) {
        mContext = context;
        mContainer = container;
        mPosId = posId;
        mPosName = posName;
        mPosType = posType;
        mAdListener = adListener;
        onInit();
    }

    protected abstract void onInit();

    public abstract void show();

    public abstract void load();

    public abstract void destroy();
}
