// Stand-in for AdMob (an ad service, not rebuilt here): its start-up, which needs nothing here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
