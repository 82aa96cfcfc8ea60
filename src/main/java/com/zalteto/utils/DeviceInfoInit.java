/*
 * Gathers device and app details once, at construction, into a DeviceInfoData record and saves it
 * under the key mobi_device. The constructor runs collectInfo at once and logs any exception, so a
 * failure at any step leaves the record unsaved while the instance is still created. Time zone and
 * orientation come from small helpers that fall back to fixed values instead of throwing.
 */
package com.zalteto.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.TimeZone;

public class DeviceInfoInit {

    private final Context context;
    private DeviceInfoData info;
    private SystemInfoProvider helper;

    public DeviceInfoInit(Context context) {
        this.context = context;
        this.helper = new SystemInfoProvider();
        try {
            collectInfo();
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }

    private void collectInfo() {
        this.info = new DeviceInfoData();
        this.info.timeZone = this.getTimeZone();
        this.info.userAgent = DeviceUtils.getUserAgent();
        SystemInfoProvider.AppVersionInfo appVer = helper.getAppVersionInfo(context);
        this.info.appVersionCode = appVer.versionCode;
        this.info.appVersion = appVer.versionName;
        this.info.deviceWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.info.deviceHeight = context.getResources().getDisplayMetrics().heightPixels;
        this.info.extraInfo = DeviceUtils.getNetworkType(this.context);
        SystemInfoProvider.SimInfo simInfo = helper.getSimInfo(context);
        // The operator name is set only when SIM info is available; otherwise the field keeps its
        // default.
        if (simInfo != null) {
            this.info.operator = simInfo.networkOperatorName;
        }
        this.info.screenLocked = getOrientation(context);
        DeviceUtils.saveObject(context, "mobi_device", this.info);
    }

    /**
     * Returns the short standard-time display name of the default zone, e.g. PST for
     * America/Los_Angeles, or unknown if the lookup throws.
     */
    private String getTimeZone() {
        String timeZone = "unknown";
        try {
            TimeZone tz = TimeZone.getDefault();
            timeZone = tz.getDisplayName(false, TimeZone.SHORT);
        } catch (Exception e) {
            LogUtil.logError("DeviceInfoInit.getCurrentTimeZone.Exception = " + e);
        }
        return timeZone;
    }

    /**
     * Maps landscape to L and portrait to P; any other value, such as undefined, gives an empty
     * string.
     */
    private static String getOrientation(Context context) {
        Configuration mConfiguration = context.getResources().getConfiguration();
        String orientation = "";
        int ori = mConfiguration.orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = "L";
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            orientation = "P";
        }
        return orientation;
    }
}
