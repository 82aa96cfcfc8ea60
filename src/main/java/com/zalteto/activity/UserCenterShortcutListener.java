/*
 * On click, asks ShortcutUtil to create a shortcut for the activity, passing the fixed argument
 * "3".
 */
package com.zalteto.activity;

import android.view.View;

import com.zalteto.utils.ShortcutUtil;

class UserCenterShortcutListener implements View.OnClickListener {
        final UserCenterActivity activity;

    UserCenterShortcutListener(UserCenterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            ShortcutUtil.createShortcut(activity, "3");
        }
    }
