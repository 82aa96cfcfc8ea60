// Stand-in for Audience Network (an ad service, not rebuilt here): what happens while a rewarded
// video plays.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
