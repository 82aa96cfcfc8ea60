/*
 * Fetches a scene's game material from the server and then launches that game in the Leto
 * mini-game runtime, reporting analytics events along the way. loadGame posts the scene id and
 * keeps the parsed SgGameInfo in a field. startSingleGame later reads that field to jump into the
 * game, so loadGame must have reported onSuccess first. Both entry points check a cached ban flag
 * first and report failures as plain strings through one OnNativeGameListener. startSingleGame
 * also installs the menu, lifecycle and favorite listeners on the Leto singleton and starts a
 * one-off user registration that caches the member id used by favorite requests.
 */
package com.zalteto.single;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.vallavan.lib.leto.Leto;
import com.vallavan.lib.leto.listener.ILetoFavoriteListener;
import com.vallavan.lib.leto.listener.ILetoLifecycleListener;
import com.vallavan.lib.leto.listener.ILetoMenuListener;
import com.pelnefen.game.base.listener.JumpError;
import com.zalteto.StartGame;
import com.zalteto.activity.GameCenterActivity;
import com.zalteto.network.HttpHelper;
import com.zalteto.service.PingService;
import com.zalteto.utils.CacheStore;
import com.zalteto.utils.DeviceUtils;
import com.zalteto.utils.EventReporter;
import com.zalteto.utils.GameDataParser;
import com.zalteto.utils.GameJumpListener;
import com.zalteto.utils.LogUtil;
import com.zalteto.utils.ShortcutUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SgNativeGame {

    private Context context;
    private String sceneId;
    /**
     * Written by every loadGame response that parses, including a null assignment when the parser
     * finds nothing, and read by startSingleGame and the shortcut callback.
     */
    private SgGameInfo gameInfo;

    public SgNativeGame(Context context, String sceneId) {
        this.context = context;
        this.sceneId = sceneId;
    }

    /**
     * Asynchronously requests the material for sceneId and reports the outcome through
     * mOnNativeGameListener; with no listener set, a result is only stored in gameInfo or logged.
     */
    public void loadGame() {

        try {
            // Only a stored true stops here with the unsupported-device error; if the flag is
            // absent, unboxing the null result throws, the exception is logged and loading
            // continues as if not banned.
            if ((boolean) CacheStore.getInstance(context).getObject("GAME_CENTER_IS_BAN")) {
                if (null != mOnNativeGameListener) {
                    mOnNativeGameListener.onError("Sorry, Device Unsupported");
                }
                return;
            }
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("scene_id", sceneId);
        HttpHelper.postAsync("api/v7/ucenter/sceneGameMaterial", params, new HttpHelper.Callback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                try {
                    // A JSONException from parsing is caught below and reported as an internal
                    // error with its message, while a null result is reported separately as a
                    // resource failure.
                    gameInfo = GameDataParser.parseGameInfo(jsonObject);

                    if (gameInfo == null) {
                        if (null != mOnNativeGameListener) {
                            mOnNativeGameListener.onError("Resource acquisition failure");
                        }
                        return;
                    }
                    LogUtil.logError("SgNativeGame.loadGame.success = " + gameInfo.toString());

                    if (null != mOnNativeGameListener) {
                        mOnNativeGameListener.onSuccess(gameInfo);
                    }
                } catch (JSONException e) {
                    LogUtil.logError("SgNativeGame.loadGame.Exception = " + e);
                    if (null != mOnNativeGameListener) {
                        mOnNativeGameListener.onError("Internal abnormal :" + e.getMessage());
                    }
                }
            }

            @Override
            public void onError(Exception error) {
                if (null != mOnNativeGameListener) {
                    mOnNativeGameListener.onError("Server connection failed");
                }
            }
        });
    }

    /**
     * Public and possibly null, so every call site checks it before use.
     */
    public OnNativeGameListener mOnNativeGameListener;

    public void setOnNativeGameListener(OnNativeGameListener listener) {
        this.mOnNativeGameListener = listener;
    }

    /**
     * Precondition: gameInfo must already hold a loaded game, because gameId and material_id are
     * read below without a null check.
     */
    public void startSingleGame() {

        try {
            if ((boolean) CacheStore.getInstance(context).getObject("GAME_CENTER_IS_BAN")) {
                if (null != mOnNativeGameListener) {
                    mOnNativeGameListener.onError("Sorry, Device Unsupported");
                }
                return;
            }
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }

        // The listeners are set on the shared Leto instance before the jump so that callbacks from
        // this launch reach this object's context, scene id and gameInfo; a later instance calling
        // this replaces them.
        Leto.getInstance().setLetoMenuListener(menuListener);
        Leto.getInstance().setLetoLifecycleListener(lifecycleListener);
        Leto.getInstance().setFavoriteListener(favoriteListener);
        boolean isNetwork = isNetworkAvailable(context);
        LogUtil.logError("SgNativeGame.loadGame.OnClick.isNetwork=" + isNetwork);
        if (isNetwork) {
            // Jump failures do not come back here; they arrive asynchronously in
            // jumpListener.onMGCError.
            Leto.getInstance().jumpMiniGameWithAppId(context, gameInfo.gameId, true, jumpListener);
            // Failures while building or sending the launch event are swallowed so they never
            // block the jump or the registration that follows.
            try {
                JSONObject eventData = new JSONObject();
                eventData.put("gid", gameInfo.gameId);
                eventData.put("sc", "2");
                eventData.put("pl", gameInfo.material_id);
                eventData.put("c", "0");
                EventReporter.reportEvent(context, EventReporter.EVENT_TYPE_1, eventData);
            } catch (Exception e) {
            }
            // Registration is attempted only on this online path, after the jump has been
            // requested.
            registerUser();
        } else {
            if (null != mOnNativeGameListener) {
                mOnNativeGameListener.onError("Network connection failed");
            }
        }
    }

    @SuppressLint("MissingPermission")
    private boolean isNetworkAvailable(Context context) {
        try {
            long startTime = System.currentTimeMillis();
            LogUtil.logDebug("isNetworkAvailable:" + startTime);
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] networks = connectivityManager.getAllNetworks();
            NetworkInfo networkInfo;
            for (int i = 0; i < networks.length; i++) {
                networkInfo = connectivityManager.getNetworkInfo(networks[i]);
                if (networkInfo != null && networkInfo.isConnected()) {
                    return true;
                }
            }
            LogUtil.logDebug("isNetworkAvailable:" + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
        return false;
    }

    // Registers the device once to obtain a member id when none is cached yet
    private void registerUser() {
        // A non-empty cached MEMBER_ID ends registration, so the request repeats on each launch
        // until a response carrying an id has been stored.
        if (!TextUtils.isEmpty(CacheStore.getInstance(StartGame.getContext()).getString("MEMBER_ID"))) {
            return;
        }
        // The ids are gathered on a new thread, then the request itself is handed to postAsync.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    String gaid = DeviceUtils.getAdvertisingId(StartGame.getContext());
                    String aid = DeviceUtils.getAndroidId(StartGame.getContext());
                    String uuid = CacheStore.getInstance(StartGame.getContext()).getString("DISTINCT_ID");

                    HashMap<String, Object> params = new HashMap<>();
                    params.put("gaid", gaid);
                    params.put("aid", aid);
                    params.put("uuid", uuid);
                    HttpHelper.postAsync("api/v7/ucenter/userinfo", params, new HttpHelper.Callback() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            LogUtil.logError("SgInterstitialView.registerUserInfo.success = " + jsonObject);
                            try {
                                // Only a response that has an id field updates MEMBER_ID; any
                                // other response leaves it unset, so the next startSingleGame
                                // registers again.
                                if (jsonObject.has("id")) {
                                    CacheStore.getInstance(StartGame.getContext()).putString("MEMBER_ID", jsonObject.getString("id"));
                                }
                            } catch (JSONException e) {
                                LogUtil.logError("SgInterstitialView.registerUserInfo.exception = " + e);
                            }

                        }

                        @Override
                        public void onError(Exception error) {
                            LogUtil.logError("SgInterstitialView.registerUserInfo.error = " + error);
                        }
                    });
                } catch (Exception e) {
                    LogUtil.logError(e.getMessage());
                }
            }
        }).start();
    }

    private ILetoMenuListener menuListener = new ILetoMenuListener() {
        @Override
        public void onShortCut(Context context, String appId, String iconUrl, String appName) {
            if (gameInfo != null) {
                ShortcutUtil.createGameShortcut(context, gameInfo.gameName, gameInfo.icon, gameInfo.gameId, "6");
            } else {
                ShortcutUtil.createGameShortcut(context, appName, iconUrl, appId, "6");
            }
        }

        @Override
        public void onGameCenter(Context context, String appId) {

            try {
                JSONObject eventData = new JSONObject();
                eventData.put("gid", appId);
                String gs = EventReporter.gameStateMap.get(appId);
                // The state is added only when the shared gameStateMap holds a non-empty value for
                // this app id.
                if (!TextUtils.isEmpty(gs))
                    eventData.put("gs", gs);
                EventReporter.reportEvent(SgNativeGame.this.context, EventReporter.EVENT_SESSION_END, eventData);
            } catch (Exception e) {
            }

            Intent intent = new Intent(SgNativeGame.this.context, GameCenterActivity.class);
            intent.putExtra("sc", "3");
            SgNativeGame.this.context.startActivity(intent);

            try {
                JSONObject eventData = new JSONObject();
                eventData.put("scid", sceneId);
                eventData.put("sc", "1");
                EventReporter.reportEvent(SgNativeGame.this.context, EventReporter.EVENT_TYPE_1, eventData);
            } catch (Exception e) {
            }

            ((Activity) context).finish();
        }
    };

    /**
     * Only load and exit report events; launch, pause and resume do nothing.
     */
    private ILetoLifecycleListener lifecycleListener = new ILetoLifecycleListener() {
        @Override
        public void onLetoAppLaunched(String appId) {

        }

        @Override
        public void onLetoAppLoaded(String appId) {
            try {
                JSONObject eventData = new JSONObject();
                eventData.put("gid", appId);
                String gs = EventReporter.gameStateMap.get(appId);
                // Unlike the exit and error handlers, an empty state string is still added here;
                // only null is skipped.
                if (null != gs) {
                    eventData.put("gs", gs);
                }
                EventReporter.reportEvent(SgNativeGame.this.context, EventReporter.EVENT_SESSION_START, eventData);
            } catch (Exception e) {
            }

            LogUtil.logError("SgNativeGame.GameStart");
        }

        @Override
        public void onLetoAppPaused(String appId) {

        }

        @Override
        public void onLetoAppResumed(String appId) {

        }

        @Override
        public void onLetoAppExit(String appId) {
            try {
                JSONObject eventData = new JSONObject();
                eventData.put("gid", appId);
                String gs = EventReporter.gameStateMap.get(appId);
                if (!TextUtils.isEmpty(gs))
                    eventData.put("gs", gs);
                EventReporter.reportEvent(SgNativeGame.this.context, EventReporter.EVENT_SESSION_END, eventData);
            } catch (Exception e) {
            }
        }
    };

    private GameJumpListener jumpListener = new GameJumpListener() {
        @Override
        public void onMGCError(JumpError error, String msg, String appId) {

            try {
                JSONObject eventData = new JSONObject();
                eventData.put("gid", appId);
                String ttl = PingService.getPingSummary();
                if (!TextUtils.isEmpty(ttl)) {
                    eventData.put("ttl", ttl);
                }
                eventData.put("msg", msg);
                String gs = EventReporter.gameStateMap.get(appId);
                if (!TextUtils.isEmpty(gs))
                    eventData.put("gs", gs);
                if (null != SgNativeGame.this.context) {
                    EventReporter.reportEvent(SgNativeGame.this.context, EventReporter.EVENT_TYPE_7, eventData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMGCDownload(String path, String gameId) {

        }
    };

    /**
     * Favorite and unfavorite send the same request and event, differing only in type and opt, 1
     * or 2; member_id is whatever registerUser has cached, which may still be empty.
     */
    private ILetoFavoriteListener favoriteListener = new ILetoFavoriteListener() {
        @Override
        public void onFavorite(String appId) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("type", "1");
            params.put("member_id", CacheStore.getInstance(StartGame.getContext()).getString("MEMBER_ID"));
            params.put("game_id", appId);
            // Null is passed as the callback, so the server's reply and any failure are not
            // observed.
            HttpHelper.postAsync("api/v7/ucenter/favorite", params, null);
            try {
                JSONObject eventData = new JSONObject();
                eventData.put("gid", appId);
                eventData.put("opt", "1");
                if (null != SgNativeGame.this.context) {
                    EventReporter.reportEvent(SgNativeGame.this.context, EventReporter.EVENT_TYPE_13, eventData);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void unFavorite(String appId) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("type", "2");
            params.put("member_id", CacheStore.getInstance(StartGame.getContext()).getString("MEMBER_ID"));
            params.put("game_id", appId);
            HttpHelper.postAsync("api/v7/ucenter/favorite", params, null);
            try {
                JSONObject eventData = new JSONObject();
                eventData.put("gid", appId);
                eventData.put("opt", "2");
                if (null != SgNativeGame.this.context) {
                    EventReporter.reportEvent(SgNativeGame.this.context, EventReporter.EVENT_TYPE_13, eventData);
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * onError carries only a human-readable message; onSuccess receives the same SgGameInfo that
     * was stored in gameInfo.
     */
    public interface OnNativeGameListener {

        void onError(String errorName);

        void onSuccess(SgGameInfo data);
    }
}
