package com.zalteto.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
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
     * Reads one serialized object from the app's private file named fileName. Returns null when the
     * context is null, the file is missing or over the size limit, or reading fails, including
     * with an Error. The cast to T is unchecked, so a wrong stored type shows up as
     * ClassCastException in the caller, not here. Being static synchronized, it shares the
     * DeviceUtils.class lock with saveObject and getInstalledApps.
     */
    public static synchronized <T> T loadObject(Context context, String fileName) {
        if (context == null) {
            return null;
        }
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            File fileStreamPath = context.getFileStreamPath(fileName);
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
                String id = CacheStore.getInstance(context).getString("android_id");
                if (TextUtils.isEmpty(id)) {
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        throw new Exception("Can not get GAID in the main thread");
                    }
                    // Settings.Secure.getString returns null when the setting is absent, and this
                    // method then returns null.
                    id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
                androidId = id;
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
     * Overwrites the file named fileName with object. The file is truncated when opened, so a failed write
     * leaves it empty or partial, and loadObject then returns null. Failures, whether Exception or
     * Error, are only logged.
     */
    public static synchronized <T> void saveObject(Context context, String fileName, T object) {
        if (context == null) {
            return;
        }
        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(new FileOutputStream(context.getFileStreamPath(fileName)));
            objectOutputStream.writeObject(object);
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
        Long installTime = -1L;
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
            installTime = packageInfo.firstInstallTime / 1000;
        }
        return installTime;
    }

    /**
     * Resolves the label resource id. Any failure, including an app label given without a
     * resource, returns "".
     */
    public static String getAppName(Context context) {
        try {
            return context.getResources().getString(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes);
        } catch (Exception e) {
            return "";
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
        // Drops system apps (FLAG_SYSTEM) and any package whose name contains "com.android"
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
                        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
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
        } catch (OutOfMemoryError e) {
            LogUtil.logDebug(e.getMessage());
        }
        return null;
    }

    /**
     * A missing MGC_APPID entry reads as 0, giving "0". Only
     * NameNotFoundException is caught; other exceptions reach the caller.
     */
    public static String getAppId(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(getPackageName(context), PackageManager.GET_META_DATA).metaData.getInt("MGC_APPID") + "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * An absent MGC_TEST_ENV entry reads as false.
     */
    public static boolean isTestEnv(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(getPackageName(context), PackageManager.GET_META_DATA).metaData.getBoolean("MGC_TEST_ENV");
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // "1" wifi, "2" 2G, "3" 3G, "4" 4G, "5" other mobile, "6" none or not known
    public static String getNetworkType(Context context) {
        if (context == null) {
            return "6";
        }
        try {
            // Checked against StartGame.getContext(), not the context passed in.
            if (!hasPermissions(new String[]{Manifest.permission.ACCESS_NETWORK_STATE})) {
                return "6";
            }
            // Any active type other than wifi and mobile, or no network, reports "6".
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return "1";
            }
            if (activeNetworkInfo == null || activeNetworkInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
                return "6";
            }
            int networkType = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
            if (networkType == -1) {
                return "6";
            }
            // Other types fall back to the subtype name.
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3";
                case TelephonyManager.NETWORK_TYPE_LTE:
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
        JSONObject result = new JSONObject();
        try {
            // If this or the load fails, deviceInfoData stays null. The first field read below
            // then ends in the catch, returning the empty object.
            new DeviceInfoInit(context);
            deviceInfoData = (DeviceInfoData) loadObject(context, "mobi_device");
        } catch (Exception e) {
            try {
                LogUtil.logDebug(e.getMessage());
            } catch (Exception e1) {
                return result;
            }
        }
        try {
            JSONObject member = new JSONObject();
            member.put("gaid", getAdvertisingId(context));
            member.put("aid", getAndroidId(context));
            member.put("uuid", CacheStore.getInstance(StartGame.getContext()).getString("DISTINCT_ID"));
            member.put("country_lang", Locale.getDefault().toString());
            member.put("operate", deviceInfoData.operator);
            member.put("operate_code", deviceInfoData.operateCode);
            member.put("ad_limit", CacheStore.getInstance(context).getString("limit_ad_tracking"));
            member.put("tz", deviceInfoData.timeZone);
            member.put("screen_lock", deviceInfoData.screenLocked);
            member.put("session_id", CacheStore.getInstance(StartGame.getContext()).getString("GAME_CENTER_LUNCH_SESSION_ID"));
            member.put("ip", CacheStore.getInstance(StartGame.getContext()).getString("GAME_CENTER_IP"));

            // Ping results become extra keys of member, and a key equal to an existing member
            // field replaces it. A failure while iterating keeps the entries added so far.
            try {
                for (Map.Entry<String, Float> entry : PingService.pingResults.entrySet()) {
                    member.put(entry.getKey(), entry.getValue());
                }
            } catch (Exception e) {
            }
            JSONObject sdk = new JSONObject();
            // Same literal as p3 in fillReportParams; change both together.
            sdk.put("sdk_vn", "1.0.27");
            sdk.put("sdk_key", getAppId(context));
            sdk.put("app_vn", deviceInfoData.appVersion);
            sdk.put("app_vc", deviceInfoData.appVersionCode);
            sdk.put("app_name", getAppName(context));
            sdk.put("app_pkg", getPackageName(context));
            // In seconds, unlike install_time in the installed-packages report, which is in
            // milliseconds.
            sdk.put("install_time", getInstallTime(context));
            sdk.put("installer", SourceConstants.defaultSource);
            sdk.put("network", getNetworkType(StartGame.getContext()));
            sdk.put("is_test", isTestEnv(StartGame.getContext()));
            JSONObject device = new JSONObject();
            device.put("model", Build.MODEL);
            device.put("brand", Build.BRAND);
            device.put("device_w", deviceInfoData.deviceWidth);
            device.put("device_h", deviceInfoData.deviceHeight);
            device.put("os_v", Build.VERSION.RELEASE);
            device.put("os_c", Build.VERSION.SDK_INT);
            device.put("ua", deviceInfoData.userAgent);
            result.put("member", member);
            result.put("sdk", sdk);
            result.put("device", device);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Adds common fields to the caller's object in place, in order. If one put throws, the later
     * fields are missing and stp is not advanced.
     */
    public static void fillReportParams(JSONObject params, Context context, int eventType) {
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
            params.put("p1", getPackageName(context));
            params.put("p2", deviceInfoData.appVersion);
            params.put("p3", "1.0.27");
            params.put("p4", eventType);
            // Seconds as a decimal string: 1,234,567 ms gives "1234".
            params.put("p5", Long.toString(System.currentTimeMillis() / 1000));
            params.put("p6", getAdvertisingId(context));
            params.put("p7", getAndroidId(context));
            params.put("p8", getAppId(StartGame.getContext()));
            params.put("p9", getNetworkType(context));
            params.put("sid", CacheStore.getInstance(context).getString("GAME_CENTER_LUNCH_SESSION_ID"));
            params.put("ist", isTestEnv(context) ? "1" : "0");
            // Exactly one of uid (when MEMBER_ID is set) and fid is written.
            if (TextUtils.isEmpty(CacheStore.getInstance(context).getString("MEMBER_ID"))) {
                params.put("fid", CacheStore.getInstance(StartGame.getContext()).getString("DISTINCT_ID"));
            } else {
                params.put("uid", CacheStore.getInstance(context).getString("MEMBER_ID"));
            }
            // Pre-increment, so the first report in a process gets 1; the count is not persisted.
            params.put("stp", ++sequenceNumber);
        } catch (Exception e) {
        }
    }

    //序列号
    private static int sequenceNumber = 0;

    /**
     * An empty array returns true. Checks against StartGame.getContext().
     */
    public static boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(StartGame.getContext(), permission) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
}
