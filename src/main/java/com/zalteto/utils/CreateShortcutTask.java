/*
 * Downloads a game icon and asks the launcher to add a home-screen shortcut that opens
 * SingleGameActivity with the game id. run blocks on Glide's future, so it must run off the main
 * thread; ShortcutUtil.createGameShortcut starts it on a new thread. On Android O and later it
 * requests a pinned shortcut whose result goes to ShortcutReceiver. On older versions it sends the
 * legacy install broadcast, reports an event and posts a success toast to the main looper. Any
 * exception is only logged.
 */
package com.zalteto.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalteto.activity.SingleGameActivity;
import com.zalteto.receiver.ShortcutReceiver;

import org.json.JSONObject;

final class CreateShortcutTask implements Runnable {
    /**
     * Captured by the constructor; context is also read by ShortcutToastTask to load the success
     * string.
     */
    final Context context;
    final String iconUrl;
    final String shortcutName;
    final String gameId;
    final String scenes;

    CreateShortcutTask(Context context, String iconUrl, String shortcutName, String gameId, String scenes) {
        this.context = context;
        this.iconUrl = iconUrl;
        this.shortcutName = shortcutName;
        this.gameId = gameId;
        this.scenes = scenes;
    }

    @Override
    public void run() {
        // submit().get() blocks until the icon is fetched, rounded by RoundCornerTransform and
        // sized to 90x90; a download failure throws here and skips shortcut creation entirely.
        try {
            // 利用glide把图标下载下来
            Bitmap iconBitmap = Glide.with(context).
                    asBitmap().
                    load(iconUrl).
                    apply(RequestOptions.bitmapTransform(new ShortcutUtil.RoundCornerTransform()).override(90, 90)).
                    submit().
                    get();
            // 创建快捷方式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
                // When the service is missing or pinning is unsupported, nothing happens: no
                // shortcut, no event and no toast.
                if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {
                    Intent resultIntent = new Intent(context, SingleGameActivity.class);
                    resultIntent.setAction(Intent.ACTION_VIEW);
                    resultIntent.putExtra("gameid", gameId);
                    // The shortcut id joins name and game id, so name "Chess" with id "12" gives
                    // "Chess12", and repeating a request reuses that id.
                    ShortcutInfo pinShortcutInfo =
                            new ShortcutInfo.Builder(context, shortcutName + gameId)
                                    .setIcon(Icon.createWithBitmap(iconBitmap))
                                    .setShortLabel(shortcutName)
                                    .setIntent(resultIntent)
                                    .build();
                    Intent clickIntent = new Intent(context, ShortcutReceiver.class);
                    clickIntent.putExtra("gameid", gameId);
                    clickIntent.putExtra("scenes", scenes);
                    // Request code 0 with FLAG_UPDATE_CURRENT makes each request reuse one
                    // PendingIntent, whose extras are overwritten with the latest game id and
                    // scenes.
                    final PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    shortcutManager.requestPinShortcut(pinShortcutInfo, shortcutCallbackIntent.getIntentSender());
                }
            } else {
                Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                // Asks the launcher not to add a second copy of a shortcut it already has.
                shortcutintent.putExtra("duplicate", false);
                shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
                shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBitmap);
                Intent resultIntent = new Intent(Intent.ACTION_MAIN);
                resultIntent.setClass(context, SingleGameActivity.class);
                resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                resultIntent.putExtra("gameid", gameId);
                shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, resultIntent);
                context.sendBroadcast(shortcutintent);
                // Event reporting errors are swallowed so they cannot prevent the toast.
                try {
                    JSONObject json = new JSONObject();
                    json.put("type", "2");
                    json.put("gid", gameId);
                    EventReporter.reportEvent(context, EventReporter.EVENT_TYPE_12, json);
                } catch (Exception e) {
                }
                // The toast must be shown on the main thread because run executes on a worker
                // thread; the O branch posts no toast.
                new Handler(Looper.getMainLooper()).post(new ShortcutToastTask(this));
            }
        } catch (Exception e) {
            LogUtil.logError("ShortcutUtil.createGameShortcu.exception = " + e);
        }
    }
}
