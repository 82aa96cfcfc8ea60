/*
 * Reports how far the history list has been scrolled. HistoryScrollListener runs it on a
 * background executor after scrolling stops. It reads the last visible row and sends EVENT_TYPE_4,
 * with the current UserCenterActivity tab as sc and the 1-based position as p.
 */
package com.zalteto.gamecenter;

import com.zalteto.activity.UserCenterActivity;
import com.zalteto.utils.EventReporter;
import com.zalteto.utils.LogUtil;

import org.json.JSONObject;

class HistoryReportTask implements Runnable {
    final HistoryScrollListener owner;

    HistoryReportTask(HistoryScrollListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            if (owner.layoutManager == null || owner.fragment.historyList == null || owner.fragment.getActivity() == null)
                return;
            // Turns the 0-based index into a 1-based count: index 4 reports p 5. When no row is
            // visible, -1 becomes 0 and the check below skips the report.
            int lastVisiblePosition = owner.layoutManager.findLastVisibleItemPosition() + 1;
            if (lastVisiblePosition < 1) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sc", UserCenterActivity.tabIndex + "");
            jsonObject.put("p", lastVisiblePosition);
            EventReporter.reportEvent(owner.fragment.getActivity(), EventReporter.EVENT_TYPE_4, jsonObject);
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }
}
