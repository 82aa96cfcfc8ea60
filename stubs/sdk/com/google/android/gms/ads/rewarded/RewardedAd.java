// Stand-in for AdMob (an ad service, not rebuilt here): a rewarded video; once loaded, show opens
// it, the reward is earned and it closes. It is used once: a load after it was shown fails.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardItem;

public class RewardedAd {
    /** A load answers this long after it is asked, as a network load would. */
    private static final long LOAD_MILLIS = 100;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private boolean loaded;
    private boolean shown;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                loaded = !shown && !TextUtils.isEmpty(adUnitId);
                if (callback == null) {
                    return;
                }
                if (loaded) {
                    callback.onRewardedAdLoaded();
                } else {
                    callback.onRewardedAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }
        }, LOAD_MILLIS);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, final RewardedAdCallback callback) {
        loaded = false;
        shown = true;
        callback.onRewardedAdOpened();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onUserEarnedReward(new RewardItem() {
                    @Override
                    public String getType() {
                        return "coins";
                    }

                    @Override
                    public int getAmount() {
                        return 1;
                    }
                });
                callback.onRewardedAdClosed();
            }
        });
    }
}
