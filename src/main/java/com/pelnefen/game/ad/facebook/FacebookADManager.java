/*
 * Brings up Audience Network for the game's ad layer. onInit records this manager as the shared
 * static instance and initializes the SDK with the context alone, without an app id. It then marks
 * itself initialized and, when a video position id is configured, starts loading a rewarded video
 * for it. Pause and resume do nothing.
 */
package com.pelnefen.game.ad.facebook;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.pelnefen.game.base.ad.BaseADManager;
import com.pelnefen.game.base.ad.bean.AdConfig;

@Keep
public class FacebookADManager extends BaseADManager {
    private static final String TAG = FacebookADManager.class.getSimpleName();

    static FacebookADManager instance;


    public static FacebookADManager getInstance() {
        return instance;
    }

    public FacebookADManager(Context context, AdConfig adConfig) {
        super(context, adConfig);
    }

    @Override
    protected void onInit() {
        Log.i(TAG, "onInit: " + mAdConfig.app_id);
        instance = this;
        AudienceNetworkAds.initialize(mContext);
        mInitialed = true;
        // An empty or missing video position id skips the preload rather than creating an ad with
        // no id.
        if (mAdConfig != null && !TextUtils.isEmpty(mAdConfig.video_pos_id)) {
            preloadVideo(mAdConfig.video_pos_id);
        }
    }


    public void preloadVideo(String videoPosId) {
        Log.d(TAG, "preloadVideo");
        RewardedVideoAd ad = new RewardedVideoAd(mContext, videoPosId);
        ad.loadAd();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
