/*
 * Starts the stored-report retry chain and logs any Exception or Error it throws, so that nothing
 * from it reaches the executor thread.
 */
package com.zalteto.network;

import com.zalteto.utils.LogUtil;

final class DelayedReportRunner implements Runnable {
    @Override
    public void run() {
        try {
            DataReporter.retryFailedReports();
        } catch (Exception ex) {
            LogUtil.logDebug(ex.getMessage());
        } catch (Error err) {
            LogUtil.logDebug(err.getMessage());
        }
    }
}
