/*
 * Brings up the AdMob side of the ad layer. When the base manager calls onInit, it stores itself
 * as the shared static instance and initializes the Mobile Ads SDK with the configured app id. It
 * then marks itself initialized and starts a rewarded-video load for the configured video
 * position. Pause and resume need no work here.
 */
package com.pelnefen.game.ad.admob;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.pelnefen.game.base.ad.BaseADManager;
import com.pelnefen.game.base.ad.bean.AdConfig;

@Keep
public class AdmobADManager extends BaseADManager {
    private static final String TAG = AdmobADManager.class.getSimpleName();

    /**
     * Set only in onInit, so getInstance returns null until a manager has been initialized, and
     * each later initialized manager replaces it.
     */
    static AdmobADManager instance;


    public static AdmobADManager getInstance() {
        return instance;
    }

    public AdmobADManager(Context context, AdConfig adConfig) {
        super(context, adConfig);
    }

    @Override
    protected void onInit() {
        Log.i(TAG, "onInit: " + mAdConfig.app_id);
        instance = this;
        MobileAds.initialize(mContext, mAdConfig.app_id);
        mInitialed = true;
        preloadVideo(mAdConfig.video_pos_id);
    }


    public void preloadVideo(String videoPosId) {
        Log.d(TAG, "preloadVideo");
        RewardedAd ad = new RewardedAd(mContext, videoPosId);
        ad.loadAd(new AdRequest.Builder().build(), null);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
