// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): sends an ad dot:
// a GET of its URL, off the main thread.
package com.vallavan.lib.leto.api.rewardedvideo;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;

public class AdDotReporter {
    private static AdDotReporter instance;

    public static synchronized AdDotReporter getInstance(Context context) {
        if (instance == null) {
            instance = new AdDotReporter();
        }
        return instance;
    }

    public void report(final String url, final AdModule callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean sent = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    sent = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
                    conn.disconnect();
                } catch (Exception ignored) {
                }
                if (callback != null) {
                    if (sent) {
                        callback.onDotSuccess();
                    } else {
                        callback.onDotFail();
                    }
                }
            }
        }).start();
    }
}
