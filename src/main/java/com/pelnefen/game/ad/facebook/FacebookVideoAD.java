/*
 * Wraps an Audience Network rewarded video. onInit creates the ad for the position id and attaches
 * one listener that forwards completion, error, load, click, impression and close to the video
 * listener, with the impression reported as onPresent. load fetches into the same ad each time,
 * show plays it only when it is loaded and otherwise reports a failure, and destroy frees it.
 * After destroy, rewardedAd is null, so load and show do nothing until onInit runs again.
 */
package com.pelnefen.game.ad.facebook;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.pelnefen.game.base.ad.BaseVideoAd;
import com.pelnefen.game.base.ad.IVideoAdListener;

@Keep
public class FacebookVideoAD extends BaseVideoAd {
    private static final String TAG = FacebookVideoAD.class.getSimpleName();

    RewardedVideoAd rewardedAd;
    RewardedVideoAdListener videoAdListener;


    public FacebookVideoAD(Context mContext, ViewGroup mContainer, String mPosId, String mPosName, int mPosType,
                           IVideoAdListener adListener) {
        super(mContext, mContainer, mPosId, mPosName, mPosType, adListener);
    }

    @Override
    protected void onInit() {
        rewardedAd = new RewardedVideoAd(mContext, mPosId);
        // Unlike the AdMob version, finishing the video is reported as onVideoComplete, and the
        // presented event comes from the impression rather than from opening.
        videoAdListener = new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoCompleted() {
                Log.d(TAG, "onRewardedVideoCompleted");
                if (mVideoAdListener != null) {
                    mVideoAdListener.onVideoComplete();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // The message is only logged, and the failure text carries just the numeric code
                // after "errCode=".
                Log.d(TAG, "onError: " + adError.getErrorMessage());
                if (mVideoAdListener != null) {
                    mVideoAdListener.onFailed("errCode=" + adError.getErrorCode());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "onAdLoaded");
                if (mVideoAdListener != null) {
                    mVideoAdListener.onAdLoaded(1);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "onAdClicked");
                if (mVideoAdListener != null) {
                    mVideoAdListener.onClick();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                if (mVideoAdListener != null) {
                    mVideoAdListener.onPresent();
                }
            }

            @Override
            public void onRewardedVideoClosed() {
                Log.d(TAG, "onRewardedVideoClosed");
                if (mVideoAdListener != null) {
                    mVideoAdListener.onDismissed();
                }
            }
        };

        // The listener is attached once, so every later load and show on this ad reports through
        // it.
        rewardedAd.setAdListener(videoAdListener);
    }

    @Override
    public void show() {
        if (rewardedAd != null) {
            if (rewardedAd.isAdLoaded()) {
                rewardedAd.show();
            } else {
                // An ad that has not loaded is reported as a failure with the text "ad unload"
                // rather than being skipped silently.
                if (mVideoAdListener != null) {
                    mVideoAdListener.onFailed("ad unload");
                }
            }
        }
    }

    @Override
    public void load() {
        if (rewardedAd != null) {
            Log.i(TAG, "load posid: " + mPosId);
            rewardedAd.loadAd();
        }
    }

    @Override
    public void destroy() {
        if (rewardedAd != null) {
            rewardedAd.destroy();
            rewardedAd = null;
        }
    }
}
