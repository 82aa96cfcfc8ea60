/*
 * Runs in the background to report the history list's scroll depth as an EVENT_TYPE_4 event with
 * "sc" "3". It uses the layout manager reached through its owning scroll listener.
 */
package com.zalteto.gamecenter;

import com.zalteto.utils.EventReporter;
import com.zalteto.utils.LogUtil;

import org.json.JSONObject;

class HistoryScrollReportTask implements Runnable {
    final HistoryListScrollListener owner;

    HistoryScrollReportTask(HistoryListScrollListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        try {
            if (owner.fragment.historyLayoutManager == null || owner.fragment.historyListView == null || owner.fragment.getActivity() == null) {
                return;
            }
            // The position is shifted to a one-based count. A value of -1 (no visible item)
            // becomes 0 and is skipped, while a lone visible first row becomes 1 and is reported;
            // the main list task sends the raw position instead.
            int last = owner.fragment.historyLayoutManager.findLastVisibleItemPosition() + 1;
            if (last < 1) {
                return;
            }
            JSONObject params = new JSONObject();
            params.put("sc", "3");
            params.put("p", last);
            EventReporter.reportEvent(owner.fragment.getActivity(), EventReporter.EVENT_TYPE_4, params);
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }
}
