// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): its entry point.
// It keeps the listeners a host sets and hands them to its game screen (LetoActivity); opening a
// game adds it to the list of games kept on this device, which lives in a file so that it survives
// a restart.
package com.vallavan.lib.leto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelnefen.game.base.bean.GameModel;
import com.pelnefen.game.base.listener.IJumpListener;
import com.pelnefen.game.base.listener.JumpError;
import com.vallavan.lib.leto.listener.IExitCallBack;
import com.vallavan.lib.leto.listener.ILetoAdListener;
import com.vallavan.lib.leto.listener.ILetoFavoriteListener;
import com.vallavan.lib.leto.listener.ILetoLifecycleListener;
import com.vallavan.lib.leto.listener.ILetoMenuListener;
import com.vallavan.lib.leto.main.LetoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Leto {
    private static final String CACHE_FILE = "leto_cached_games";
    private static Leto instance;
    private static final Map<String, String> reportParams = new HashMap<>();

    public static boolean isAdEnabled = true;
    /** How long a game waits for an ad to load, in milliseconds. */
    public long mTimeouts = 10000;

    private ILetoLifecycleListener lifecycleListener;
    private ILetoMenuListener menuListener;
    private ILetoFavoriteListener favoriteListener;
    private ILetoAdListener adListener;
    private IExitCallBack exitCallBack;

    public static synchronized Leto getInstance() {
        if (instance == null) {
            instance = new Leto();
        }
        return instance;
    }

    public static String getFrameworkVersion() {
        return "1.0.0";
    }

    public static void setReportParms(String ip, String memberId, String distinctId, Map<String, String> extras) {
        synchronized (reportParams) {
            reportParams.clear();
            reportParams.putAll(extras);
            reportParams.put("ip", ip);
            reportParams.put("member_id", memberId);
            reportParams.put("distinct_id", distinctId);
        }
    }

    public static Map<String, String> getReportParms() {
        synchronized (reportParams) {
            return new HashMap<>(reportParams);
        }
    }

    public void setLetoLifecycleListener(ILetoLifecycleListener listener) {
        lifecycleListener = listener;
    }

    public ILetoLifecycleListener getLetoLifecycleListener() {
        return lifecycleListener;
    }

    public void setLetoMenuListener(ILetoMenuListener listener) {
        menuListener = listener;
    }

    public ILetoMenuListener getLetoMenuListener() {
        return menuListener;
    }

    public void setFavoriteListener(ILetoFavoriteListener listener) {
        favoriteListener = listener;
    }

    public ILetoFavoriteListener getFavoriteListener() {
        return favoriteListener;
    }

    public void setAdListener(ILetoAdListener listener) {
        adListener = listener;
    }

    public ILetoAdListener getAdListener() {
        return adListener;
    }

    public void setExitCallBack(Context context, IExitCallBack callBack) {
        exitCallBack = callBack;
    }

    public IExitCallBack getExitCallBack() {
        return exitCallBack;
    }

    public void jumpMiniGameWithAppId(Context context, String appId, IJumpListener listener) {
        jump(context, appId, null, listener);
    }

    public void jumpMiniGameWithAppId(Context context, String appId, boolean clearTop, IJumpListener listener) {
        jump(context, appId, null, listener);
    }

    public void jumpGameWithGameInfo(Context context, String srcAppId, String appId, GameModel game,
                                     LetoScene scene, IJumpListener listener) {
        jump(context, appId, game, listener);
    }

    public void jumpGameWithGameInfo(Context context, String srcAppId, String appId, boolean clearTop, GameModel game,
                                     LetoScene scene, IJumpListener listener) {
        jump(context, appId, game, listener);
    }

    private void jump(Context context, String appId, GameModel game, IJumpListener listener) {
        if (TextUtils.isEmpty(appId)) {
            if (listener != null) {
                listener.onError(JumpError.BAD_PARAM, "game id is empty");
            }
            return;
        }
        List<String> cached = getCacheGameList(context);
        if (!cached.contains(appId)) {
            cached.add(appId);
            try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), CACHE_FILE))) {
                out.write(TextUtils.join("\n", cached).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        }
        Intent intent = new Intent(context, LetoActivity.class);
        intent.putExtra(LetoActivity.EXTRA_APP_ID, appId);
        if (game != null) {
            intent.putExtra(LetoActivity.EXTRA_NAME, game.getName());
            intent.putExtra(LetoActivity.EXTRA_ICON, game.getIcon());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (listener != null) {
            listener.onLaunched();
        }
    }

    public List<String> getCacheGameList(Context context) {
        List<String> ids = new ArrayList<>();
        File file = new File(context.getFilesDir(), CACHE_FILE);
        try {
            if (file.exists()) {
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    if (!line.isEmpty()) {
                        ids.add(line);
                    }
                }
            }
        } catch (IOException ignored) {
        }
        return ids;
    }
}
