/*
 * Runs on a background thread to report how far the main game list has been scrolled. It sends the
 * last visible adapter position, with "sc" "1", as an EVENT_TYPE_4 event, and reaches the
 * fragment's layout manager through the scroll listener that created it.
 */
package com.zalteto.gamecenter;

import com.zalteto.utils.EventReporter;
import com.zalteto.utils.LogUtil;

import org.json.JSONObject;

class GameScrollReportTask implements Runnable {
    final GameScrollListener owner;

    GameScrollReportTask(GameScrollListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        try {
            // The views or the activity may be gone by the time the task runs, for example after
            // the fragment detaches, so the task quits quietly.
            if (owner.fragment.gameListLayoutManager == null || owner.fragment.gameListView == null || owner.fragment.getActivity() == null) {
                return;
            }
            int last = owner.fragment.gameListLayoutManager.findLastVisibleItemPosition();
            // Position 0 (only the first row visible) and -1 (no visible item) are not reported.
            if (last < 1) {
                return;
            }
            JSONObject params = new JSONObject();
            params.put("sc", "1");
            params.put("p", last);
            EventReporter.reportEvent(owner.fragment.getActivity(), EventReporter.EVENT_TYPE_4, params);
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }
}
