/*
 * Shows the shortcut-success toast; CreateShortcutTask posts it to the main looper and it reads
 * the string through that task's context.
 */
package com.zalteto.utils;

import android.widget.Toast;

import com.zalteto.R;
import com.zalteto.StartGame;

class ShortcutToastTask implements Runnable {
    final CreateShortcutTask task;

    ShortcutToastTask(CreateShortcutTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Toast.makeText(StartGame.getContext(), task.context.getString(R.string.shortcut_success), Toast.LENGTH_SHORT).show();
    }
}
