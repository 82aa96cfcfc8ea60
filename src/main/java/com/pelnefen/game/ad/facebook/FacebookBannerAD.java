/*
 * Wraps an Audience Network banner of fixed height. onInit creates the AdView for the position id
 * and forwards error, load and click events to the IAdListener. load fetches an ad into that view,
 * show attaches it to the container and reports it as presented, and destroy clears the container
 * and destroys the view. load and show do nothing before onInit has run or after destroy.
 */
package com.pelnefen.game.ad.facebook;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.pelnefen.game.base.ad.BaseAd;
import com.pelnefen.game.base.ad.IAdListener;

@Keep
public class FacebookBannerAD extends BaseAd {
    private static final String TAG = FacebookBannerAD.class.getSimpleName();
    AdView mAdView;

    public void destroy() {
        if (mContainer != null) {
            mContainer.removeAllViews();
        }
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
    }

    public FacebookBannerAD(Context mContext, ViewGroup mContainer, String mPosId, String mPosName, int mPosType,
                            IAdListener adListener) {
        super(mContext, mContainer, mPosId, mPosName, mPosType, adListener);

    }

    @Override
    protected void onInit() {
        // Position id and size are fixed when the view is built; unlike the AdMob banner, there is
        // no request object to build, since loadAd takes none.
        mAdView = new AdView(mContext, mPosId, AdSize.BANNER_HEIGHT_50);
        Log.i(TAG, "posid: " + mPosId);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(TAG, "onAdFailedToLoad: " + adError.getErrorMessage());
                if (mAdListener != null) {
                    // Only the numeric code goes to the listener; the readable message is only
                    // logged.
                    mAdListener.onFailed("errorCode: " + adError.getErrorCode());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (mAdListener != null) {
                    mAdListener.onAdLoaded(1);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "onAdClicked");
                if (mAdListener != null) {
                    mAdListener.onClick();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Logged only: show already reported this banner as presented.
                Log.d(TAG, "onAdImpression");
            }
        });
    }

    @Override
    public void show() {
        // Android throws when adding a view that already has a parent, so the banner must be
        // destroyed and rebuilt by onInit before it is shown a second time.
        if (mAdView != null && mContainer != null) {
            mContainer.addView(mAdView);
            if (mAdListener != null) {
                mAdListener.onPresent();
            }
        }
    }

    @Override
    public void load() {
        if (mAdView != null) {
            mAdView.loadAd();
        }
    }


}
