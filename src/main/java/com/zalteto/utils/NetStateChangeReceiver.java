/*
 * Broadcast receiver that, on each delivery, rechecks connectivity and pushes the result into the
 * BaseActivity it was registered with. Its static check returns true when any network known to
 * ConnectivityManager reports connected, and false otherwise, including when the lookup throws.
 */
package com.zalteto.utils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import com.zalteto.base.BaseActivity;

@SuppressLint("MissingPermission")
public class NetStateChangeReceiver extends BroadcastReceiver {

    /**
     * The second debug log runs only when no connected network is found, because a match returns
     * early; exceptions are logged at debug level and treated as offline.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            long startTime = System.currentTimeMillis();
            LogUtil.logDebug("isNetworkAvailable:" + startTime);
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] networks = connectivityManager.getAllNetworks();
            NetworkInfo networkInfo;
            for (int i = 0; i < networks.length; i++) {
                networkInfo = connectivityManager.getNetworkInfo(networks[i]);
                if (networkInfo != null && networkInfo.isConnected()) {
                    return true;
                }
            }
            LogUtil.logDebug("isNetworkAvailable:" + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            LogUtil.logDebug(e.getMessage());
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The state is recomputed at delivery instead of read from the intent's extras, so the
        // activity gets the current connectivity.
        boolean isNetwork = isNetworkAvailable(context);
        // The receiver is registered by the activity, which receives the new state
        ((BaseActivity) context).setNetworkConnected(isNetwork);
    }
}
