// Stand-in for Audience Network (an ad service, not rebuilt here): any ad.
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
