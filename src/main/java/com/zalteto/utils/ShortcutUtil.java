/*
 * Asks the launcher to add home-screen shortcuts: one fixed shortcut to GameCenterActivity, and
 * per-game shortcuts whose icons CreateShortcutTask downloads on a worker thread. Both public
 * entry points first check the INSTALL_SHORTCUT permission and show a failure toast without it.
 * Below Android O they send the legacy install broadcast; from O on they request a pinned shortcut
 * with a ShortcutReceiver callback. RoundCornerTransform is the Glide transform that rounds the
 * downloaded icons.
 */
package com.zalteto.utils;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zalteto.R;
import com.zalteto.StartGame;
import com.zalteto.activity.GameCenterActivity;
import com.zalteto.receiver.ShortcutReceiver;

import java.security.MessageDigest;

import org.json.JSONObject;

public class ShortcutUtil {
    public static void createShortcut(Context context, String scenes){
        // Runs on the caller's thread, which must be able to show toasts, since both the failure
        // and the pre-O success toast are shown directly.
        if(!hasShortcutPermission()){
            Toast.makeText(StartGame.getContext(), context.getString(R.string.shorcut_failed), Toast.LENGTH_SHORT).show();
            return;
        }
        // 创建快捷方式
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Before O the icon is passed as a resource reference, and success is toasted right
            // after the broadcast with no confirmation from the launcher.
            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcut.putExtra("duplicate", false);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.game_center));
            Parcelable icon = Intent.ShortcutIconResource.fromContext(context, R.mipmap.icon_shortcut_logo);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
            Intent resultIntent = new Intent(Intent.ACTION_MAIN);
            resultIntent.setClass(context, GameCenterActivity.class);
            resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // The O branch below sets the same three extras, so both launch paths deliver
            // identical extras to GameCenterActivity.
            resultIntent.putExtra("shortcut", "Shortcut");
            resultIntent.putExtra("shortcut_boolean", true);
            resultIntent.putExtra("sc", "2");
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, resultIntent);
            context.sendBroadcast(shortcut);
            // Reports event type 12 with type "1" for this shortcut, where CreateShortcutTask
            // reports "2"; failures are ignored.
            try {
                JSONObject json = new JSONObject();
                json.put("type", "1");
                EventReporter.reportEvent(context, EventReporter.EVENT_TYPE_12, json);
            } catch (Exception e) {
            }
            Toast.makeText(context, context.getString(R.string.shortcut_success), Toast.LENGTH_SHORT).show();
        } else {
            ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
            // If the service is missing or pinning is unsupported, nothing happens and no feedback
            // is shown.
            if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {
                Intent intent = new Intent(context, GameCenterActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                intent.putExtra("shortcut", "Shortcut");
                intent.putExtra("shortcut_boolean", true);
                intent.putExtra("sc", "2");
                // The fixed id gamecenter makes repeated requests refer to the same shortcut.
                ShortcutInfo pinShortcutInfo =
                        new ShortcutInfo.Builder(context, "gamecenter")
                                .setIcon(Icon.createWithResource(context, R.mipmap.icon_shortcut_logo))
                                .setShortLabel(context.getString(R.string.game_center))
                                .setIntent(intent)
                                .build();
                Intent callbackIntent = new Intent(context, ShortcutReceiver.class);
                // A fixed game id value, sent to ShortcutReceiver together with the caller's
                // scenes.
                callbackIntent.putExtra("gameid", "111111");
                callbackIntent.putExtra("scenes", scenes);
                // Same receiver and request code 0 as in CreateShortcutTask, so both share one
                // PendingIntent and FLAG_UPDATE_CURRENT overwrites the extras of whichever request
                // came earlier.
                final PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(context, 0, callbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                shortcutManager.requestPinShortcut(pinShortcutInfo, shortcutCallbackIntent.getIntentSender());
            }
        }
    }

    public static void createGameShortcut(Context context, String gameName, String iconUrl, String gameId, String scenes){
        if(!hasShortcutPermission()){
            Toast.makeText(StartGame.getContext(), context.getString(R.string.shorcut_failed), Toast.LENGTH_SHORT).show();
            return;
        }
        // 开启线程加载图标、创建快捷方式、回调toast
        CreateShortcutTask runnable = new CreateShortcutTask(context,iconUrl,gameName,gameId, scenes);
        Thread thread = new Thread(runnable);
        thread.start();
    }

    private static boolean hasShortcutPermission(){
        // Checks against the app context from StartGame, not the context passed to the callers.
        if (ActivityCompat.checkSelfPermission(StartGame.getContext(), Manifest.permission.INSTALL_SHORTCUT) == PackageManager.PERMISSION_GRANTED){
            return true;
        }
        return false;
    }

    /**
     * Draws the source through a clamped BitmapShader into a same-size ARGB_8888 bitmap, clipped
     * to a rounded rectangle; outWidth and outHeight are not used, so the result matches the
     * source size.
     */
    public static class RoundCornerTransform extends BitmapTransformation {

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
            if (source == null) return null;

            // Tries Glide's bitmap pool first to avoid an allocation; a null from the pool falls
            // back to a new bitmap.
            Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(bitmap);

            Paint paint = new Paint();
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rect = new RectF(0,0,source.getWidth(),source.getHeight());
            // The radius of 8 is in source pixels, so a 90x90 icon gets 8-pixel corners.
            canvas.drawRoundRect(rect, 8,8, paint);
            return bitmap;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        }
    }

}
