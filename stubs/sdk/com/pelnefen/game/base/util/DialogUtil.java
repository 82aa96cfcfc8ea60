// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): the one loading
// dialog shown while a game waits for an ad.
package com.pelnefen.game.base.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

public class DialogUtil {
    private static Dialog dialog;

    public static void showDialog(Context context, String message) {
        dismissDialog();
        TextView text = new TextView(context);
        text.setPadding(48, 48, 48, 48);
        text.setText(TextUtils.isEmpty(message) ? "Loading..." : message);
        dialog = new Dialog(context);
        dialog.setContentView(text);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
