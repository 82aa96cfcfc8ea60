// Stand-in for Audience Network (an ad service, not rebuilt here): a banner, a plain View; a load
// with a placement id loads a moment later, one without fails.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public class AdView extends View implements Ad {
    /** A load answers this long after it is asked, as a network load would. */
    private static final long LOAD_MILLIS = 100;
    private final String placementId;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(placementId)) {
                    listener.onError(AdView.this, new AdError(AdError.NO_FILL_ERROR_CODE, "No placement id"));
                } else {
                    listener.onAdLoaded(AdView.this);
                }
            }
        }, LOAD_MILLIS);
    }

    @Override
    public void destroy() {
        listener = null;
    }
}
