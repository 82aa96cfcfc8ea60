package com.zalteto.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.zalteto.StartGame;
import com.zalteto.network.HttpHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports installed non-system packages not sent before. Packages are matched by name only, so an
 * update to an already reported package is not sent again.
 */
final class InstalledPackagesReportTask implements Runnable {

    final Context context;

    InstalledPackagesReportTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {

        try {
            List<PackageInfo> installedApps = DeviceUtils.getInstalledApps(context);
            if (installedApps == null || installedApps.isEmpty()) {
                return;
            }


            JSONArray cachedInstalledApps = CacheStore.getInstance(StartGame.getContext()).getJSONArray("INSTALLED_PACKAGES");
            if (cachedInstalledApps == null) {
                cachedInstalledApps = new JSONArray();
            }
            if (cachedInstalledApps.length() > 0) {
                // Removes every installed package whose name appears in the cache. Cost grows with
                // cache size times installed count.
                for (int i = 0; i < cachedInstalledApps.length(); i ++) {
                    Iterator<PackageInfo> iterator = installedApps.iterator();
                    while (iterator.hasNext()) {
                        PackageInfo packageInfo = iterator.next();
                        try {
                            if (packageInfo.packageName.equals(cachedInstalledApps.getJSONObject(i).optString("pkg_name"))) {
                                iterator.remove();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Every remaining package was already reported, so nothing is sent.
            if (installedApps.size() <= 0) {
                return;
            }

            JSONArray installedAppsArray = new JSONArray();
            for (PackageInfo packageInfo : installedApps) {
                JSONObject installedApp = new JSONObject();
                try {
                    installedApp.put("pkg_name", packageInfo.packageName);
                    // Raw firstInstallTime in milliseconds, unlike DeviceUtils.getInstallTime,
                    // which gives seconds.
                    installedApp.put("install_time", packageInfo.firstInstallTime);
                    installedApp.put("version", packageInfo.versionCode);

                    installedAppsArray.put(installedApp);
                    // Appends to the cached array in place. It is stored back only when the
                    // request succeeds.
                    cachedInstalledApps.put(installedApp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            HashMap<String, Object> map = new HashMap<>();
            JSONObject baseInfo = new JSONObject();
            JSONObject eventInfo = new JSONObject();
            try {
                baseInfo.put("member_id", CacheStore.getInstance(StartGame.getContext()).getString("MEMBER_ID"));
                // Seconds as a decimal string.
                baseInfo.put("timestamp", Long.toString(System.currentTimeMillis() / 1000));

                eventInfo.put("type", EventReporter.eventTypeId);
                eventInfo.put("pkgs", installedAppsArray);
            } catch (Exception e) {
                LogUtil.logDebug(e.getMessage());
            }
            map.put("base_info", baseInfo);
            map.put("event_info", eventInfo);

            // The callback receives the merged array so it can store it on success.
            HttpHelper.postAsync("api/v7/ucenter/data_report", map, new InstalledPackagesCallback(this, cachedInstalledApps));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
