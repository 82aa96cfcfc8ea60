// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): base of the
// modules a game calls. What a module sends to its game (events and call results) is kept, so that
// a host or a test can read it.
package com.vallavan.lib.leto.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vallavan.lib.leto.interfaces.IApiCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseModule {
    protected Context mContext;
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Each event sent to the game, as its name, a space and its data. */
    public final List<String> events = new ArrayList<>();
    /** The result code of each call the game made. */
    public final List<Integer> results = new ArrayList<>();

    public BaseModule(Context context) {
        mContext = context;
    }

    protected void postEvent(String event, String data) {
        events.add(event + " " + data);
    }

    protected void sendEvent(String event, String data) {
        events.add(event + " " + data);
    }

    protected void sendJsonEvent(String event, JSONObject data) {
        sendEvent(event, data.toString());
    }

    protected void sendResult(IApiCallback callback, String wvID, int code, Object data) {
        results.add(code);
        if (callback != null) {
            callback.onResult(wvID, code, data);
        }
    }

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
