// Stand-in for AdMob (an ad service, not rebuilt here): what happens while a rewarded ad plays.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.reward.RewardItem;

public abstract class RewardedAdCallback {
    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public abstract void onUserEarnedReward(RewardItem reward);

    public void onRewardedAdFailedToShow(int errorCode) {
    }
}
