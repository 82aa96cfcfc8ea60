package com.zalteto.utils;

import android.content.Context;

public class InstalledPackagesReporter {

    /**
     * Runs the scan and report on the background executor, not the caller's thread.
     */
    public static void reportInstalledPackages(Context context) {

        ExecutorUtil.getBackgroundExecutor().execute(new InstalledPackagesReportTask(context));
    }

}
