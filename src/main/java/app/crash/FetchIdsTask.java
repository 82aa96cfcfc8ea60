package app.crash;

import android.content.Context;

import com.zalteto.utils.DeviceUtils;
import com.zalteto.utils.LogUtil;

/**
 * Fills the static IDs that crash reports read; until it finishes they stay null.
 */
final class FetchIdsTask implements Runnable {

    final Context context;

    FetchIdsTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            CrashReporter.gaid = DeviceUtils.getAdvertisingId(context);
            CrashReporter.appId = DeviceUtils.getAndroidId(context);
        } catch (Exception e) {
            LogUtil.logDebug(e.getMessage());
        }
    }
}
