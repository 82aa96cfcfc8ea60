/*
 * Times the guide overlay: it posts GuideShowTask to the UI thread, sleeps five seconds, then
 * posts GuideDismissTask. It must run on a background thread, since sleeping on the UI thread
 * would hold back the overlay it just posted.
 */
package com.zalteto.gamecenter;

import android.view.View;
import android.widget.RelativeLayout;

import com.zalteto.model.AppConfig;
import com.zalteto.model.GameBean;
import com.zalteto.utils.LogUtil;

class GuideTask implements Runnable {

    final GameCenterFragment fragment;
    final View view;
    final GameBean item;
    final RelativeLayout layout;
    final AppConfig appConfig;

    GuideTask(GameCenterFragment fragment, View topView, GameBean data, RelativeLayout topLayout, AppConfig config) {
        this.fragment = fragment;
        view = topView;
        item = data;
        layout = topLayout;
        appConfig = config;
    }

    @Override
    public void run() {
        fragment.getActivity().runOnUiThread(new GuideShowTask(GuideTask.this));
        try {
            // An interrupt ends the wait early; it is logged and dismissal follows.
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            LogUtil.logError(e.getMessage());
        }
        // Dismissal is posted only while the fragment still has an activity.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new GuideDismissTask(GuideTask.this));
        }
    }

}
