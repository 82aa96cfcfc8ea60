/*
 * Wraps an AdMob standard banner for the game's ad layer. onInit builds the AdView for the
 * position id and one reusable AdRequest, and maps SDK events onto the IAdListener. load sends
 * that request, show attaches the view to the container and reports it as presented, and destroy
 * detaches and releases it. onInit must run before load or show, which otherwise do nothing
 * because mAdView is still null.
 */
package com.pelnefen.game.ad.admob;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.pelnefen.game.base.ad.BaseAd;
import com.pelnefen.game.base.ad.IAdListener;

@Keep
public class AdmobBannerAD extends BaseAd {
    private static final String TAG = AdmobBannerAD.class.getSimpleName();
    AdView mAdView;

    /**
     * Built once in onInit and reused by every load call.
     */
    AdRequest adRequest;

    /**
     * Clears every child of the container, not just this banner, then destroys the view; setting
     * mAdView to null turns later load and show calls into no-ops until onInit runs again.
     */
    public void destroy() {
        if (mContainer != null) {
            mContainer.removeAllViews();
        }
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
    }

    public AdmobBannerAD(Context mContext, ViewGroup mContainer, String mPosId, String mPosName, int mPosType,
                         IAdListener adListener) {
        super(mContext, mContainer, mPosId, mPosName, mPosType, adListener);

    }

    @Override
    protected void onInit() {
        mAdView = new AdView(mContext);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(mPosId);
        Log.i(TAG, "posid: " + mPosId);
        adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d(TAG, "onAdLoaded");
                if (mAdListener != null) {
                    mAdListener.onAdLoaded(1);
                }
            }

            @Override
            public void onAdFailedToLoad(int error) {
                Log.d(TAG, "onAdFailedToLoad: " + error);
                if (mAdListener != null) {
                    mAdListener.onFailed("errorCode: " + error);
                }
            }

            @Override
            public void onAdOpened() {
                Log.d(TAG, "onAdOpened");
                // Opening the ad reaches the listener as a click, the same callback that
                // onAdClicked uses below.
                if (mAdListener != null) {
                    mAdListener.onClick();
                }
            }

            @Override
            public void onAdLeftApplication() {
                Log.d(TAG, "onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                if (mAdListener != null) {
                    mAdListener.onDismissed();
                }
            }

            @Override
            public void onAdClicked() {
                Log.d(TAG, "onAdClicked");
                if (mAdListener != null) {
                    mAdListener.onClick();
                }
            }

            @Override
            public void onAdImpression() {
                // Logged only: show already reported this banner as presented.
                Log.d(TAG, "onAdImpression");
            }
        });


    }

    @Override
    public void show() {
        // Presented is reported as soon as the view is attached, whether or not an ad has loaded
        // yet. Android throws when adding a view that already has a parent, so after one show the
        // banner must be destroyed, and rebuilt by onInit, before it is shown again.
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
            mAdView.loadAd(adRequest);
        }
    }


}
