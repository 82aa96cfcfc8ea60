/*
 * Switches the pager to page 0 without animation, marks the history tab selected and favorites
 * not, and sets the shared static tabIndex to 4.
 */
package com.zalteto.activity;

import android.view.View;

class ShowFirstTabListener implements View.OnClickListener {
    final UserCenterActivity activity;

    ShowFirstTabListener(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.viewPager.setCurrentItem(0, false);
        activity.historyTab.setSelected(true);
        activity.favoritesTab.setSelected(false);
        UserCenterActivity.tabIndex = 4;
    }
}
