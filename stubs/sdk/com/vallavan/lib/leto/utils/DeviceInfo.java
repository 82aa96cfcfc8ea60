// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): device values the
// ad dots carry.
package com.vallavan.lib.leto.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfo {
    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getUserAgent(Context context) {
        return System.getProperty("http.agent");
    }

    public static String getIMEI(Context context) {
        return "";
    }

    public static String getIPAddress(Context context) {
        return "";
    }
}
