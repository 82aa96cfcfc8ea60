// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): holds the ad
// configs a host gives it, in order of preference, and makes the project's video ad adapter for the
// current one.
package com.pelnefen.game.base.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.pelnefen.game.ad.admob.AdmobVideoAD;
import com.pelnefen.game.ad.facebook.FacebookVideoAD;
import com.pelnefen.game.base.ad.bean.AdConfig;

import java.util.ArrayList;
import java.util.List;

public class AdManager {
    private static AdManager instance;
    private final List<AdConfig> configs = new ArrayList<>();
    private int current;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public synchronized void setAdConfigs(List<AdConfig> adConfigs) {
        configs.clear();
        configs.addAll(adConfigs);
        current = 0;
    }

    public synchronized AdConfig getCurrentConfig() {
        return current < configs.size() ? configs.get(current) : null;
    }

    public synchronized AdConfig getNextConfig() {
        if (current < configs.size()) {
            current++;
        }
        return getCurrentConfig();
    }

    public BaseVideoAd createVideoAd(Activity activity, ViewGroup container, int orientation, IVideoAdListener listener) {
        AdConfig config = getCurrentConfig();
        if (config == null) {
            return null;
        }
        BaseVideoAd ad;
        if ("admob".equalsIgnoreCase(config.platform)) {
            ad = new AdmobVideoAD(activity, container, config.video_pos_id, "video", orientation, listener);
        } else if ("facebook".equalsIgnoreCase(config.platform)) {
            ad = new FacebookVideoAD(activity, container, config.video_pos_id, "video", orientation, listener);
        } else {
            return null;
        }
        ad.mAppId = config.app_id;
        return ad;
    }
}
