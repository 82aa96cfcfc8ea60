/*
 * Switches the pager to page 1 without animation, marks the favorites tab selected and history
 * not, and sets the shared static tabIndex to 5.
 */
package com.zalteto.activity;

import android.view.View;

class ShowSecondTabListener implements View.OnClickListener {
    final UserCenterActivity activity;

    ShowSecondTabListener(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.viewPager.setCurrentItem(1, false);
        activity.historyTab.setSelected(false);
        activity.favoritesTab.setSelected(true);
        UserCenterActivity.tabIndex = 5;
    }
}
