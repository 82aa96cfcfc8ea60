package com.zalteto.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

public class SystemInfoProvider {


    /**
     * Both branches read the same values, so the permission result does not change the outcome. On
     * an exception both fields are "". If the service is null, they stay null.
     */
    SimInfo getSimInfo(Context context) {
        SimInfo simInfo = new SimInfo();
        try {

            if (DeviceUtils.hasPermissions(new String[]{Manifest.permission.READ_PHONE_STATE})) {

                TelephonyManager tel = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                if (tel != null) {
                    simInfo.simOperator = tel.getSimOperator();
                    //运营商名字缩写
                    simInfo.networkOperatorName = tel.getNetworkOperatorName();
                }
            } else {
                TelephonyManager tel = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                if (tel != null) {
                    simInfo.simOperator = tel.getSimOperator();
                    simInfo.networkOperatorName = tel.getNetworkOperatorName();
                }
            }

        } catch (Exception e) {
            simInfo.simOperator = "";
            //运营商名字缩写
            simInfo.networkOperatorName = "";
        }
        return simInfo;
    }

    /**
     * If the package cannot be read, versionName stays null and versionCode stays 0.
     */
    AppVersionInfo getAppVersionInfo(Context context) {
        AppVersionInfo appVersionInfo = new AppVersionInfo();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);

            if (packageInfo != null) {
                appVersionInfo.versionCode = packageInfo.versionCode;
                appVersionInfo.versionName = packageInfo.versionName;
            }

        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
        return appVersionInfo;
    }

    static class SimInfo {

        //运营商名字缩写
        String networkOperatorName;
        //运营商编码
        String simOperator;
    }

    static class AppVersionInfo {

        //通用版本名称
        String versionName;
        //通常是1,2,3,4,5...这样依次递增，用于统计分析用
        int versionCode;
    }

}
