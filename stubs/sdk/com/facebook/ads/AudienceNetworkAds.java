// Stand-in for Audience Network (an ad service, not rebuilt here): its start-up, which needs
// nothing here.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
