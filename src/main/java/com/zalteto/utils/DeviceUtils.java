package com.zalteto.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zalteto.StartGame;
import com.zalteto.service.PingService;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Device, app and network details gathered for reports. Most methods catch failures and return an
 * empty value ("", null, -1, 0 or "6") instead of throwing.
 */
public class DeviceUtils {

    private static final String USER_AGENT;

    /**
     * Reads one serialized object from the app's private file named str. Returns null when the
     * context is null, the file is missing or over the size limit, or reading fails, including
     * with an Error. The cast to T is unchecked, so a wrong stored type shows up as
     * ClassCastException in the caller, not here. Being static synchronized, it shares the
     * DeviceUtils.class lock with saveObject and getInstalledApps.
     */
    public static synchronized <T> T loadObject(Context context, String str) {
        if (context == null) {
            return null;
        }
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            File fileStreamPath = context.getFileStreamPath(str);
            if (fileStreamPath == null || !fileStreamPath.exists()) {
                return null;
            }
            // files larger than 1 MB are not read
            if (fileStreamPath.length() > 1048576) {
                return null;
            }
            fileInputStream = new FileInputStream(fileStreamPath);
            objectInputStream = new ObjectInputStream(fileInputStream);
            return (T) objectInputStream.readObject();
        } catch (FileNotFoundException e) {
            LogUtil.logError("read parcel error : " + e);
        } catch (IOException e) {
            // An empty or truncated file ends in EOFException; it is logged at debug level only
            // and null is returned.
            if (e instanceof EOFException) {
                LogUtil.logDebug("read ee ");
            } else {
                LogUtil.logError("read parcel error : " + e);
            }
        } catch (Exception e) {
            LogUtil.logError("read parcel error : " + e);
        } catch (Error e) {
            LogUtil.logError("read parcel error : " + e);
        } finally {
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                    LogUtil.logError("read parcel close ObjectOutputStream error : " + e);
                }
            }
            // Also closes the file when the object stream could not be made from it.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    LogUtil.logError("read parcel close FileInputStream error : " + e);
                }
            }
        }
        return null;
    }

    /**
     * The value is kept in a static field after the first non-empty read. An empty result is not
     * kept, so later calls try again. On the main thread, with nothing in CacheStore, it returns
     * "" without asking the system.
     */
    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        try {
            if (TextUtils.isEmpty(androidId)) {
                String str = CacheStore.getInstance(context).getString("android_id");
                if (TextUtils.isEmpty(str)) {
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        throw new Exception("Can not get GAID in the main thread");
                    }
                    // Settings.Secure.getString returns null when the setting is absent, and this
                    // method then returns null.
                    str = Settings.Secure.getString(context.getContentResolver(), "android_id");
                }
                androidId = str;
            }
        } catch (Exception e) {
            return "";
        }
        return androidId;
    }

    private static String androidId = "";



    /**
     * Rounds to the nearest pixel for positive values: 10 dip at density 2.75 gives 27.5 + 0.5 =
     * 28.0, so 28. Returns 0 if the context is null or resources cannot be read.
     */
    public static int dipToPx(Context context, float dipValue) {
        try {
            return (int) ((dipValue * context.getResources().getDisplayMetrics().density) + 0.5f);
        } catch (Exception e) {
            return 0;
        }
    }

    static String getUserAgent() {
        return USER_AGENT;
    }

    /**
     * Overwrites the file named str with t. The file is truncated when opened, so a failed write
     * leaves it empty or partial, and loadObject then returns null. Failures, whether Exception or
     * Error, are only logged.
     */
    public static synchronized <T> void saveObject(Context context, String str, T t) {
        if (context == null) {
            return;
        }
        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(new FileOutputStream(context.getFileStreamPath(str)));
            objectOutputStream.writeObject(t);
        } catch (Exception e) {
            LogUtil.logError("write parcel error : " + e);
        } catch (Error e) {
            LogUtil.logError("write parcel error : " + e);
        } finally {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                    LogUtil.logError("write parcel close ObjectOutputStream error : " + e);
                }
            }
        }
    }
    static {
        // Read once at class load; null if the system property is not set.
        USER_AGENT = System.getProperty("http.agent");
    }
    /**
     * Returns first install time in whole seconds, since firstInstallTime is in milliseconds:
     * 5,432,100 ms gives 5,432. Returns -1 when the context is null or the package is not found.
     */
    static Long getInstallTime(Context context) {
        Long installTime = (long) -1;
        if (context == null) {
            return installTime;
        }
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(context), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo != null) {
            installTime = Long.valueOf(packageInfo.firstInstallTime / 1000);
        }
        return installTime;
    }

    /**
     * Resolves the label resource id. Any failure, including an app label given without a
     * resource, returns "".
     */
    public static String getAppName(Context context) {
        String str;
        try {
            return context.getResources().getString(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes);
        } catch (Exception e) {
            str = "";
            return str;
        }
    }

    /**
     * 广告id
     */
    private static String advertisingId = "";
    /**
     * 获取gaid，这个方法可能需要在非UI线程调用
     *
     * @param context
     * @return
     */
    public static String getAdvertisingId(Context context) {
        // Once found, the id is read from the static field or from CacheStore under "android_adid"
        // instead of the provider. On the main thread, with nothing cached, returns "".
        if (context == null) {
            return "";
        }
        try {
            if (TextUtils.isEmpty(advertisingId)) {
                advertisingId = CacheStore.getInstance(context).getString("android_adid");
            }
            if (TextUtils.isEmpty(advertisingId)) {
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    throw new Exception("Can not get GAID in the main thread");
                }
                AdIdProvider.AdIdInfo adIdInfo = AdIdProvider.getAdIdInfo(context);
                if (adIdInfo != null) {
                    String adId = adIdInfo.getId();
                    CacheStore.getInstance(context).putString("android_adid", adId);
                    // Stored as the string "true" or "false"; getDeviceInfoJson reads it back as
                    // ad_limit.
                    CacheStore.getInstance(context).putString("limit_ad_tracking", adIdInfo.isLimitAdTrackingEnabled() + "");
                    advertisingId = adId;
                }
            }
        } catch (Exception e) {
            return "";
        }
        return advertisingId;
    }

    /**
     * 得到已安装应用的信息
     *
     * @param context
     * @return
     */
    public static List<PackageInfo> getInstalledApps(Context context) {
        // Drops system apps (FLAG_SYSTEM, bit 1) and any package whose name contains "com.android"
        // or "com.google" anywhere, not only as a prefix. A list that filtering leaves empty is
        // still returned. Returns null when the context is null, the system list is empty or
        // reading fails.
        if (context == null) {
            return null;
        }
        try {
            Iterator<PackageInfo> it;
            // Same lock as the static synchronized loadObject and saveObject, so the scan never
            // runs alongside them.
            synchronized (DeviceUtils.class) {
                List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
                if (installedPackages != null && !installedPackages.isEmpty()) {
                    it = installedPackages.iterator();
                    while (it.hasNext()) {
                        PackageInfo packageInfo = it.next();
                        if ((packageInfo.applicationInfo.flags & 1) != 0) {
                            it.remove();
                        } else if (packageInfo.packageName.contains("com.android") || packageInfo.packageName.contains("com.google")) {
                            it.remove();
                        }
                    }
                    return installedPackages;
                }
            }
        } catch (Exception e) {
            LogUtil.logDebug(e.getMessage());
        } catch (OutOfMemoryError e3) {
            LogUtil.logDebug(e3.getMessage());
        }
        return null;
    }

    /**
     * 128 is PackageManager.GET_META_DATA. A missing MGC_APPID entry reads as 0, giving "0". Only
     * NameNotFoundException is caught; other exceptions reach the caller.
     */
    public static String getAppId(Context context) {
        String str = "";
        try {
            return context.getPackageManager().getApplicationInfo(getPackageName(context), 128).metaData.getInt("MGC_APPID") + "";
        } catch (PackageManager.NameNotFoundException e) {
            return str;
        }
    }

    /**
     * An absent MGC_TEST_ENV entry reads as false.
     */
    public static boolean isTestEnv(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(getPackageName(context), 128).metaData.getBoolean("MGC_TEST_ENV");
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // "1" wifi, "2" 2G, "3" 3G, "4" 4G, "5" other mobile, "6" none or not known
    public static String getNetworkType2(Context context) {
        if (context == null) {
            return "6";
        }
        try {
            // Checked against StartGame.getContext(), not the context passed in.
            if (!hasPermissions(new String[]{"android.permission.ACCESS_NETWORK_STATE"})) {
                return "6";
            }
            // Type 1 is TYPE_WIFI and type 0 is TYPE_MOBILE. Any other active type, or no network,
            // reports "6".
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.getType() == 1) {
                return "1";
            }
            if (activeNetworkInfo == null || activeNetworkInfo.getType() != 0) {
                return "6";
            }
            int networkType = ((TelephonyManager) context.getSystemService("phone")).getNetworkType();
            if (networkType == -1) {
                return "6";
            }
            // Codes follow TelephonyManager network types. GPRS, EDGE, CDMA, 1xRTT and iDEN count
            // as 2G. UMTS, EVDO, the HSPA family, EHRPD and HSPAP count as 3G, and LTE as 4G.
            // Other types fall back to the subtype name.
            switch (networkType) {
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                    return "2";
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                    return "3";
                case 13:
                    return "4";
                default:
                    if (activeNetworkInfo.getSubtypeName().equalsIgnoreCase("TD-SCDMA") || activeNetworkInfo.getSubtypeName().equalsIgnoreCase("WCDMA") || activeNetworkInfo.getSubtypeName().equalsIgnoreCase("CDMA2000")) {
                        return "3";
                    }
                    return "5";
            }
        } catch (Exception e) {
            return "6";
        }
    }

    public static String getPackageName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds {member, sdk, device}. The three sections are attached only at the end, so if any
     * earlier put throws, the result is an empty object. Returns null only for a null context.
     */
    public static JSONObject getDeviceInfoJson(Context context) {
        DeviceInfoData deviceInfoData = null;
        if (context == null) {
            return null;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            // If this or the load fails, deviceInfoData stays null. The first field read below
            // then ends in the catch, returning the empty object.
            new DeviceInfoInit(context);
            deviceInfoData = (DeviceInfoData) loadObject(context, "mobi_device");
        } catch (Exception e) {
            try {
                LogUtil.logDebug(e.getMessage());
            } catch (Exception e1) {
                return jSONObject;
            }
        }
        try {
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("gaid", getAdvertisingId(context));
            jSONObject2.put("aid", getAndroidId(context));
            jSONObject2.put("uuid", CacheStore.getInstance(StartGame.getContext()).getString("DISTINCT_ID"));
            jSONObject2.put("country_lang", Locale.getDefault().toString());
            jSONObject2.put("operate", deviceInfoData.operator);
            jSONObject2.put("operate_code", deviceInfoData.operateCode);
            jSONObject2.put("ad_limit", CacheStore.getInstance(context).getString("limit_ad_tracking"));
            jSONObject2.put("tz", deviceInfoData.timeZone);
            jSONObject2.put("screen_lock", deviceInfoData.screenLocked);
            jSONObject2.put("session_id", CacheStore.getInstance(StartGame.getContext()).getString("GAME_CENTER_LUNCH_SESSION_ID"));
            jSONObject2.put("ip", CacheStore.getInstance(StartGame.getContext()).getString("GAME_CENTER_IP"));

            // Ping results become extra keys of member, and a key equal to an existing member
            // field replaces it. A failure while iterating keeps the entries added so far.
            try {
                for (Map.Entry<String, Float> entry : PingService.pingResults.entrySet()) {
                    jSONObject2.put(entry.getKey(), entry.getValue());
                }
            } catch (Exception e) {
            }
            JSONObject jSONObject3 = new JSONObject();
            // Same literal as p3 in fillReportParams; change both together.
            jSONObject3.put("sdk_vn", "1.0.27");
            jSONObject3.put("sdk_key", getAppId(context));
            jSONObject3.put("app_vn", deviceInfoData.appVersion);
            jSONObject3.put("app_vc", deviceInfoData.appVersionCode);
            jSONObject3.put("app_name", getAppName(context));
            jSONObject3.put("app_pkg", getPackageName(context));
            // In seconds, unlike install_time in the installed-packages report, which is in
            // milliseconds.
            jSONObject3.put("install_time", getInstallTime(context));
            jSONObject3.put("installer", SourceConstants.defaultSource);
            jSONObject3.put("network", getNetworkType2(StartGame.getContext()));
            jSONObject3.put("is_test", isTestEnv(StartGame.getContext()));
            JSONObject jSONObject4 = new JSONObject();
            jSONObject4.put("model", Build.MODEL);
            jSONObject4.put("brand", Build.BRAND);
            jSONObject4.put("device_w", deviceInfoData.deviceWidth);
            jSONObject4.put("device_h", deviceInfoData.deviceHeight);
            jSONObject4.put("os_v", Build.VERSION.RELEASE);
            jSONObject4.put("os_c", Build.VERSION.SDK_INT);
            jSONObject4.put("ua", deviceInfoData.userAgent);
            jSONObject.put("member", jSONObject2);
            jSONObject.put("sdk", jSONObject3);
            jSONObject.put("device", jSONObject4);
        } catch (Exception e2) {

        }
        return jSONObject;
    }

    /**
     * Adds common fields to the caller's object in place, in order. If one put throws, the later
     * fields are missing and stp is not advanced.
     */
    public static void fillReportParams(JSONObject jSONObject, Context context, int i) {
        if (context == null) {
            return;
        }
        DeviceInfoData deviceInfoData = null;
        try {
            new DeviceInfoInit(context);
            deviceInfoData = (DeviceInfoData) loadObject(context, "mobi_device");
        } catch (Exception e) {
            try {
                LogUtil.logDebug(e.getMessage());
            } catch (Exception e1) {
                return;
            }
        }
        try {
            jSONObject.put("p1", getPackageName(context));
            jSONObject.put("p2", deviceInfoData.appVersion);
            jSONObject.put("p3", "1.0.27");
            jSONObject.put("p4", i);
            // Seconds as a decimal string: 1,234,567 ms gives "1234".
            jSONObject.put("p5", Long.toString(System.currentTimeMillis() / 1000));
            jSONObject.put("p6", getAdvertisingId(context));
            jSONObject.put("p7", getAndroidId(context));
            jSONObject.put("p8", getAppId(StartGame.getContext()));
            jSONObject.put("p9", getNetworkType2(context));
            jSONObject.put("sid", CacheStore.getInstance(context).getString("GAME_CENTER_LUNCH_SESSION_ID"));
            jSONObject.put("ist", isTestEnv(context) ? "1" : "0");
            // Exactly one of uid (when MEMBER_ID is set) and fid is written.
            if (TextUtils.isEmpty(CacheStore.getInstance(context).getString("MEMBER_ID"))) {
                jSONObject.put("fid", CacheStore.getInstance(StartGame.getContext()).getString("DISTINCT_ID"));
            } else {
                jSONObject.put("uid", CacheStore.getInstance(context).getString("MEMBER_ID"));
            }
            // Pre-increment, so the first report in a process gets 1; the count is not persisted.
            jSONObject.put("stp", ++sequenceNumber);
        } catch (Exception e2) {
        }
    }

    //序列号
    private static int sequenceNumber = 0;

    /**
     * An empty array returns true. Checks against StartGame.getContext(); -1 is PERMISSION_DENIED.
     */
    public static boolean hasPermissions(String[] strArr) {
        for (String checkSelfPermission : strArr) {
            if (ActivityCompat.checkSelfPermission(StartGame.getContext(), checkSelfPermission) == -1) {
                return false;
            }
        }
        return true;
    }
}
