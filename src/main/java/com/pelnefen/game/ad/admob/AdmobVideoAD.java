/*
 * Wraps an AdMob rewarded video. onInit creates the first RewardedAd and two callback objects, one
 * for load results and one for show events, and both forward to the video listener. load replaces
 * the RewardedAd with a new one and loads it, and show plays it only once it reports loaded. The
 * earned reward reaches the listener as onClick with no reward amount, and closing reaches it as
 * onDismissed. onInit must run first, since load and show skip all work while rewardedAd is null.
 */
package com.pelnefen.game.ad.admob;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.pelnefen.game.base.ad.BaseVideoAd;
import com.pelnefen.game.base.ad.IVideoAdListener;

@Keep
public class AdmobVideoAD extends BaseVideoAd {
    private static final String TAG = AdmobVideoAD.class.getSimpleName();

    RewardedAd rewardedAd;
    /**
     * Shared by every load, so each new RewardedAd reports its load result to the same listener
     * methods.
     */
    RewardedAdLoadCallback adLoadCallback;
    RewardedAdCallback rewardedAdCallback;

    public AdmobVideoAD(Context mContext, ViewGroup mContainer, String mPosId, String mPosName, int mPosType,
                        IVideoAdListener adListener) {
        super(mContext, mContainer, mPosId, mPosName, mPosType, adListener);
    }

    @Override
    protected void onInit() {
        rewardedAd = new RewardedAd(mContext, mPosId);
        adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                Log.d(TAG, "onRewardedAdLoaded");
                if (mAdListener != null) {
                    mAdListener.onAdLoaded(1);
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(int error) {
                if (mAdListener != null) {
                    mAdListener.onFailed("errCode=" + error);
                }
            }
        };

        rewardedAdCallback = new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
                // Ad opened.
                Log.d(TAG, "onRewardedAdOpened");
                if (mAdListener != null) {
                    mAdListener.onPresent();
                }
            }

            @Override
            public void onRewardedAdClosed() {
                Log.d(TAG, "onRewardedAdClosed");
                if (mAdListener != null) {
                    mAdListener.onDismissed();
                }
            }

            @Override
            public void onUserEarnedReward(@NonNull RewardItem reward) {
                Log.d(TAG, "onUserEarnedReward");
                if (mAdListener != null) {
                    mAdListener.onClick();
                }
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {
                Log.d(TAG, "onRewardedAdFailedToShow: " + errorCode);
                if (mAdListener != null) {
                    mAdListener.onFailed("onRewardedAdFailedToShow errorCode:" + errorCode);
                }
            }
        };
    }

    @Override
    public void show() {
        // If the ad has not loaded, nothing is shown and the listener gets no callback. The
        // context must be an Activity, because the cast throws a ClassCastException otherwise.
        if (rewardedAd != null && rewardedAd.isLoaded()) {
            rewardedAd.show((Activity) mContext, rewardedAdCallback);
        }
    }

    @Override
    public void load() {
        // The null check only tells whether onInit has run; the ad it guards is then discarded and
        // replaced.
        if (rewardedAd != null) {
            Log.i(TAG, "load posid: " + mPosId);
            // A RewardedAd is used once, so each call sends its request on a new one.
            rewardedAd = new RewardedAd(mContext, mPosId);
            rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        }
    }

    @Override
    public void destroy() {

    }
}
