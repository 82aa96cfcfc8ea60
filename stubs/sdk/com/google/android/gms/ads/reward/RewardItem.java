// Stand-in for AdMob (an ad service, not rebuilt here): the reward a rewarded ad grants.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
