/*
 * Wraps an AdMob full-screen interstitial. onInit creates it for the position id and forwards
 * load, fail, open and close events to the IAdListener. load requests a fresh ad each time and
 * show displays the loaded one. The open event, not the call to show, reports the ad as presented.
 * Both load and show use mInterstitialAd directly, so onInit must run first.
 */
package com.pelnefen.game.ad.admob;

import android.content.Context;
import android.support.annotation.Keep;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pelnefen.game.base.ad.BaseAd;
import com.pelnefen.game.base.ad.IAdListener;

@Keep
public class AdmobInterstitialAD extends BaseAd {
    private static final String TAG = AdmobInterstitialAD.class.getSimpleName();

    public AdmobInterstitialAD(Context mContext, ViewGroup mContainer, String mPosId, String mPosName, int mPosType,
                               IAdListener adListener) {
        super(mContext, mContainer, mPosId, mPosName, mPosType, adListener);
    }

    /**
     * Created in onInit and null before then.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onInit() {
        mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId(mPosId);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mAdListener != null) {
                    mAdListener.onAdLoaded(1);
                }
            }

            @Override
            public void onAdFailedToLoad(int error) {
                if (mAdListener != null) {
                    mAdListener.onFailed("errorCode: " + error);
                }

            }

            @Override
            public void onAdOpened() {
                if (mAdListener != null) {
                    mAdListener.onPresent();
                }
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                if (mAdListener != null) {
                    mAdListener.onDismissed();
                }
            }
        });

    }


    public void load() {
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void destroy() {
    }

    @Override
    public void show() {
        mInterstitialAd.show();
    }
}
