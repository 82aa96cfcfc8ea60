/*
 * Opens UserCenterActivity from the game center and reports EVENT_TYPE_10 with an empty payload.
 */
package com.zalteto.gamecenter;

import android.content.Intent;
import android.view.View;

import com.zalteto.activity.UserCenterActivity;
import com.zalteto.utils.ClickUtil;
import com.zalteto.utils.EventReporter;

import org.json.JSONObject;

class UserCenterClickListener implements View.OnClickListener {

    final GameCenterFragment fragment;

    UserCenterClickListener(GameCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Clicks rejected by ClickUtil.isValidClick do nothing; a detached fragment also opens
        // nothing and reports nothing.
        if (!ClickUtil.isValidClick(view)) return;
        if (fragment.getActivity() != null) {
            fragment.startActivity(new Intent(fragment.getActivity(), UserCenterActivity.class));
            EventReporter.reportEvent(fragment.getActivity(), EventReporter.EVENT_TYPE_10, new JSONObject());
        }
    }

}
