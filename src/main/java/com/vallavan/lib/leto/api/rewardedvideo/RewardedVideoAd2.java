/*
 * Connects a game page's rewarded-video API calls to a video ad obtained from AdManager, and
 * tracks load, show, exposure and click state in boolean fields. The create, show and load entry
 * points each clear the timeout flag and answer the caller at once. Show and load start a request
 * through reloadAd and loadVideoAd when no ad is loaded or loading. From then on, the listener
 * built in the constructor moves the state along. A load posts a load event and retries
 * showIfReady. A failure moves to the next ad config or posts an error. A dismissal resets
 * everything. A delayed message on timeoutHandler marks any load that outlasts the configured
 * timeout, so its late result is discarded.
 */
package com.vallavan.lib.leto.api.rewardedvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.vallavan.lib.leto.Leto;
import com.vallavan.lib.leto.api.ApiNames;
import com.vallavan.lib.leto.api.BaseModule;
import com.vallavan.lib.leto.config.AppConfig;
import com.vallavan.lib.leto.interfaces.IAdContainerHolder;
import com.vallavan.lib.leto.interfaces.IApiCallback;
import com.vallavan.lib.leto.listener.ILetoAdListener;
import com.vallavan.lib.leto.log.LetoLog;
import com.vallavan.lib.leto.main.LetoActivity;
import com.vallavan.lib.leto.main.LetoWebContainerActivity;
import com.vallavan.lib.leto.utils.DeviceInfo;
import com.pelnefen.game.base.ad.AdManager;
import com.pelnefen.game.base.ad.BaseVideoAd;
import com.pelnefen.game.base.ad.IVideoAdListener;
import com.pelnefen.game.base.ad.bean.ADType;
import com.pelnefen.game.base.ad.bean.MgcAdDotRequestBean;
import com.pelnefen.game.base.ad.bean.mgc.MgcAdBean;
import com.pelnefen.game.base.bean.ThirdUser;
import com.pelnefen.game.base.http.SdkApi;
import com.pelnefen.game.base.login.LoginManager;
import com.pelnefen.game.base.statistic.AdInfo;
import com.pelnefen.game.base.statistic.GameStatisticManager;
import com.pelnefen.game.base.statistic.StatisticEvent;
import com.pelnefen.game.base.util.BaseAppUtil;
import com.pelnefen.game.base.util.DialogUtil;
import com.pelnefen.game.base.util.EncodeUtil;
import com.pelnefen.game.base.util.GameUtil;
import com.pelnefen.game.base.util.MacUtil;
import com.pelnefen.game.base.util.NetworkTypeUtil;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * The three API names end in create, show and load, the same as the public methods below.
 */
@ApiNames(names = {"RewardedVideoAd_create", "RewardedVideoAd_show", "RewardedVideoAd_load"})
public class RewardedVideoAd2
        extends BaseModule
        implements AdModule {
    AdDotReporter adReporter;
    BaseVideoAd videoAd;
    IVideoAdListener videoAdListener;
    AppConfig gameInfo;
    MgcAdBean adBean;
    ViewGroup adContainer;
    Dialog loadingDialog;
    // Set by show() while a display is wanted. showIfReady calls videoAd.show() only while it is
    // true. A timeout, a final failure, a dismissal or disabled ads clear it.
    boolean showPending = false;
    // True from the moment reloadAd starts a request until the listener reports a result or the
    // timeout fires. reloadAd and show() start no new request while it is set.
    private boolean loading;
    // Set to true only in onAdLoaded, and only when the load had not already timed out.
    private boolean adLoaded;
    // Stops showIfReady from calling show() twice on one loaded ad. It is cleared when the ad is
    // dismissed.
    private boolean videoShown = false;
    boolean initialized = false;
    // Set to 1 when the game's orientation is "portrait" in any letter case and to 2 otherwise.
    // The value is passed to createVideoAd.
    int orientation = 1;
    // exposed and clicked limit exposure and click reporting to one each per ad. onDismissed
    // resets both.
    boolean exposed = false;
    boolean clicked = false;
    // Set by timeoutHandler. The next onAdLoaded or onFailed sees it, drops that late result and
    // clears it.
    boolean loadTimedOut = false;
    // Makes the host listener's onLoad fire once per request. loadVideoAd resets it each time it
    // starts a load.
    boolean loadCallbackSent = false;

    public RewardedVideoAd2(Context context, AppConfig gameInfo) {
        super(context);
        this.adReporter = AdDotReporter.getInstance(context);
        this.gameInfo = gameInfo;
        // The container is looked up only for these two activity types. For any other context it
        // stays null, and createVideoAd receives null.
        if (mContext instanceof LetoActivity) {
            adContainer = ((IAdContainerHolder) mContext).getAdContainer();
        } else if (mContext instanceof LetoWebContainerActivity) {
            adContainer = ((LetoWebContainerActivity) mContext).getLetoContainer().getAdContainerView();
        }
        // getOrientation() must not return null here, because the string is dereferenced directly.
        if (this.gameInfo.getOrientation().equalsIgnoreCase("portrait")) {
            orientation = 1;
        } else {
            orientation = 2;
        }
        initialized = true;

        // One listener object serves every video ad this module creates. Its callbacks therefore
        // act on whatever videoAd and adBean hold at the moment they run.
        videoAdListener = new IVideoAdListener() {

            @Override
            public void onAdLoaded(int downloadStatus) {
                // A load that already timed out is discarded
                if (loadTimedOut) {
                    adLoaded = false;
                    loading = false;
                    loadTimedOut = false;
                } else {
                    adLoaded = true;
                    loading = false;
                    // The load event and the showIfReady retry go through the main handler. A
                    // show() that arrived before the ad finished loading left showPending set, so
                    // the ad is displayed at this point.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            postEvent("onAppRewardedVideoAdLoad", "{}");
                            showIfReady();
                        }
                    });
                    if (!loadCallbackSent) {
                        ILetoAdListener adListener = Leto.getInstance().getAdListener();
                        if (adListener != null) {
                            adListener.onLoad(AdManager.getInstance().getCurrentConfig().platform, ADType.REWARDED_VIDEO, gameInfo.getAppId(), false, "");
                        }
                        loadCallbackSent = true;
                    }
                }
            }

            @Override
            public void onDismissed() {
                // Clears all per-ad state and releases the ad itself, so the next show() or load()
                // starts a fresh request and exposure and click can be reported again.
                showPending = false;
                adLoaded = false;
                loading = false;
                videoShown = false;
                if (videoAd != null) {
                    videoAd.destroy();
                }
                videoAd = null;
                adBean = null;
                exposed = false;
                clicked = false;

                // Hiding the container and sending the close event are posted to the main thread,
                // because a view is being changed.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adContainer != null) {
                            adContainer.setVisibility(View.GONE);
                        }
                        JsonObject obj = new JsonObject();
                        obj.addProperty("isEnded", true);
                        postEvent("onAppRewardedVideoAdClose", obj.toString());
                    }
                });
            }

            @Override
            public void onClick() {
                // Only the first click on an ad is reported. Each URL in clickReportUrls is sent,
                // then mgcClickReportUrl if it is not empty.
                if (clicked) {
                    return;
                }

                if (adBean != null) {
                    if (adBean.clickReportUrls != null && adBean.clickReportUrls.size() > 0) {
                        for (int i = 0; i < adBean.clickReportUrls.size(); i++) {
                            AdDotReporter.getInstance(mContext).report(adBean.clickReportUrls.get(i), null);
                        }
                    }
                    if (!TextUtils.isEmpty(adBean.mgcClickReportUrl)) {
                        AdDotReporter.getInstance(mContext).report(adBean.mgcClickReportUrl, null);
                    }
                }
                clicked = true;
                ILetoAdListener adListener = Leto.getInstance().getAdListener();
                if (adListener != null) {
                    adListener.onClick(AdManager.getInstance().getCurrentConfig().platform, ADType.REWARDED_VIDEO, gameInfo.getAppId());
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                // The failed ad is destroyed and nulled, so the next loadVideoAd call builds a new
                // one through createVideoAd.
                if (videoAd != null) {
                    videoAd.destroy();
                    videoAd = null;
                }
                adLoaded = false;
                loading = true;
                videoShown = false;

                // The request has ended, so the pending timeout message (what = 0) is removed
                // before it can fire.
                timeoutHandler.removeMessages(0);
                // When the timeout already fired, it has already reported the error. Here the code
                // only closes the dialog and clears the flags.
                if (loadTimedOut) {
                    DialogUtil.dismissDialog();

                    loading = false;
                    loadTimedOut = false;
                    showPending = false;
                } else {
                    if (!loadCallbackSent) {
                        ILetoAdListener adListener = Leto.getInstance().getAdListener();
                        if (adListener != null) {
                            adListener.onLoad(AdManager.getInstance().getCurrentConfig().platform, ADType.REWARDED_VIDEO, gameInfo.getAppId(), true, errorMsg);
                        }
                        loadCallbackSent = true;
                    }
                    // Fall back to the next ad configuration, if there is one
                    if (AdManager.getInstance().getNextConfig() != null) {
                        // Retries with loading still true. loadVideoAd resets loadCallbackSent and
                        // arms a new timeout for the retry.
                        loadVideoAd();
                    } else {
                        // No further config remains, so every flag is cleared and the page
                        // receives onAppRewardedVideoAdError with the ad's error message.
                        adLoaded = false;
                        loading = false;
                        showPending = false;
                        videoShown = false;

                        DialogUtil.dismissDialog();

                        JSONObject resultOut = new JSONObject();
                        try {
                            resultOut.put("errMsg", errorMsg);
                            sendJsonEvent("onAppRewardedVideoAdError", resultOut);
                        } catch (Exception e) {
                            LetoLog.error("JsApi", "checkSession failed, assemble exception message to json error!");
                        }
                    }
                }
            }

            @Override
            public void onPresent() {
                // The dialog is dismissed on every present callback, even one whose exposure was
                // already reported.
                DialogUtil.dismissDialog();

                if (exposed) {
                    return;
                }

                if (adBean != null) {
                    if (adBean.exposeReportUrls != null && adBean.exposeReportUrls.size() > 0) {
                        // Only the URL list stored under the key "0" in exposeReportUrls is
                        // reported.
                        List<String> exposeUrls = adBean.exposeReportUrls.get("0");
                        if (exposeUrls != null && exposeUrls.size() > 0) {
                            for (int i = 0; i < exposeUrls.size(); i++) {
                                AdDotReporter.getInstance(mContext).report(exposeUrls.get(i), null);
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(adBean.mgcExposeReportUrl)) {
                        AdDotReporter.getInstance(mContext).report(adBean.mgcExposeReportUrl, null);
                    }
                }
                exposed = true;
                ILetoAdListener adListener = Leto.getInstance().getAdListener();
                if (adListener != null) {
                    adListener.onShown(AdManager.getInstance().getCurrentConfig().platform, ADType.REWARDED_VIDEO, gameInfo.getAppId());
                }
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onVideoPause() {

            }

            @Override
            public void onVideoStart() {

            }

            @Override
            public void onStimulateSuccess() {
                // Sends the same close event that onDismissed later posts. This one goes directly
                // through sendEvent instead of the main handler.
                JsonObject obj = new JsonObject();
                obj.addProperty("isEnded", true);
                sendEvent("onAppRewardedVideoAdClose", obj.toString());
            }
        };
    }

    // Fires when an ad load has not finished within the configured timeout
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i("Timeout", "count down end.");
            // The handler acts only while the dialog is showing. For example, a request started by
            // load() alone never opens the dialog, so its timeout takes the last else branch and
            // changes nothing.
            if (DialogUtil.isShowing()) {
                DialogUtil.dismissDialog();
                Log.i("Timeout", "dialog dismiss.");
                // Nothing has loaded yet, so the code marks loadTimedOut. A late result is then
                // dropped, the page gets a "loading timeout" error, and the host listener gets a
                // failed onLoad.
                if (!adLoaded) {
                    loading = false;
                    videoShown = false;
                    loadTimedOut = true;
                    showPending = false;

                    JSONObject resultOut = new JSONObject();
                    try {
                        resultOut.put("errMsg", "loading timeout");
                        sendJsonEvent("onAppRewardedVideoAdError", resultOut);
                    } catch (Exception e) {
                        LetoLog.error("JsApi", "checkSession failed, assemble exception message to json error!");
                    }

                    ILetoAdListener adListener = Leto.getInstance().getAdListener();
                    if (adListener != null) {
                        adListener.onLoad(AdManager.getInstance().getCurrentConfig().platform, ADType.REWARDED_VIDEO, gameInfo.getAppId(), true, "time out");
                    }
                    Log.i("Timeout", "load time out...");
                } else {
                    // The ad loaded but the dialog was still up, so only the loading flag is
                    // cleared.
                    loading = false;
                    Log.i("Timeout", "Ad had loaded. skip...");
                }
            } else {
                Log.i("Timeout", "Ad had loaded or failed. skip...");
            }
        }
    };

    // Creates no ad. A request starts only on show or load.
    public void create(String wvID, String data, IApiCallback callback) {
        loadTimedOut = false;
    }

    public void show(String wvID, String data, IApiCallback callback) {
        loadTimedOut = false;
        // Example: the first show() with nothing loaded opens the dialog, sets showPending and
        // starts reloadAd. Its showIfReady finds adLoaded false and does nothing. Later,
        // onAdLoaded calls showIfReady again and the ad is displayed. A second show() while one is
        // pending skips straight to the reply.
        if (Leto.isAdEnabled && !showPending) {
            if (!DialogUtil.isShowing()) {
                DialogUtil.showDialog(mContext, "");
            }
            showPending = true;
            if (!adLoaded && !loading) {
                reloadAd();
            }

            showIfReady();
        }
        // The callback always receives result 0, whether or not ads are enabled or anything was
        // displayed.
        sendResult(callback, wvID, 0, null);
    }

    public void load(String wvID, String data, IApiCallback callback) {
        loadTimedOut = false;
        if (Leto.isAdEnabled) {
            reloadAd();
        }
        sendResult(callback, wvID, 0, null);
    }

    private void reloadAd() {
        // A loaded ad or a request in flight makes this a no-op, so repeated load() or show()
        // calls never stack requests.
        if (adLoaded || loading) {
            return;
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // An ad left over from an earlier request is destroyed, so loadVideoAd creates a new one.
        if (videoAd != null) {
            videoAd.destroy();
            videoAd = null;
        }

        // loading is set before loadVideoAd runs, so a listener callback fired during that call
        // sees a request in progress.
        loading = true;
        // With no ad config or no ad to make, no load runs and no timeout comes, so nothing waits.
        if (!loadVideoAd()) {
            loading = false;
            showPending = false;
            DialogUtil.dismissDialog();
        }
    }

    private void showIfReady() {
        // Runs on the main handler. The ad is displayed only when it exists, has not failed, has
        // loaded, a show is pending and it has not been displayed yet. If ads were disabled in the
        // meantime, every flag is cleared instead.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (Leto.isAdEnabled) {
                    if (videoAd != null && !videoAd.isFailed() && adLoaded) {
                        DialogUtil.dismissDialog();

                        if (showPending && !videoShown) {
                            videoAd.show();
                            videoShown = true;
                        }
                    }
                } else {
                    DialogUtil.dismissDialog();

                    showPending = false;
                    adLoaded = false;
                    loading = false;
                    videoShown = false;
                }
            }
        });
    }

    private boolean loadVideoAd() {
        // Returns false when there is no current config or createVideoAd yields null. A true
        // result means a load is running and a timeout message is pending.
        if (AdManager.getInstance().getCurrentConfig() == null) {
            return false;
        }


        // An existing ad is reused. After a failure, onFailed nulls videoAd, so a new ad is built
        // from the current config.
        if (videoAd == null) {
            videoAd = AdManager.getInstance().createVideoAd((Activity) mContext, adContainer, orientation, videoAdListener);
        }

        if (videoAd == null) {
            return false;
        }
        ILetoAdListener adListener = Leto.getInstance().getAdListener();
        if (adListener != null) {
            adListener.onRequest(AdManager.getInstance().getCurrentConfig().platform, ADType.REWARDED_VIDEO, gameInfo.getAppId());
        }
        // Cleared so that the first result of this request reaches the host listener.
        loadCallbackSent = false;

        AdInfo adInfo = new AdInfo();
        adInfo.setAd_type(5);
        adInfo.setApp_id(gameInfo.getAppId());
        adInfo.setChannel_id(BaseAppUtil.getChannelID(mContext));
        adInfo.setMobile(LoginManager.getMobile(mContext));
        adInfo.setOrigin(AdManager.getInstance().getCurrentConfig().id);

        // A request statistic is logged with the AdInfo serialized to JSON by Gson.
        GameStatisticManager.statisticGameLog(mContext, gameInfo.getAppId(), StatisticEvent.LETO_INGAMEAD_REQUEST.ordinal(),
                gameInfo.getScene(), gameInfo.getClientKey(), gameInfo.getPackageType(), 0L, 0, "",
                gameInfo.getCompactId(), gameInfo.getExtraInfo(), new Gson().toJson(adInfo), null);

        // adBean is kept across retries and cleared only on dismissal or destroy, so its report
        // fields are overwritten here on each load.
        if (adBean == null) {
            adBean = new MgcAdBean();
        }
        adBean.finalAdFrom = 2;
        adBean.appId = videoAd.mAppId;
        adBean.posId = videoAd.mPosId;
        // Must come after appId and posId are set, because buildReportUrls reads them from adBean.
        buildReportUrls(AdManager.getInstance().getCurrentConfig().id);

        videoAd.load();
        Log.d("Timeout", "ad load timer start...");
        Log.d("Timeout", "count down duration: " + Leto.getInstance().mTimeouts);
        // The timer starts only after load() has been called. mTimeouts is the delay in
        // milliseconds, and the message's what value of 0 matches removeMessages(0) elsewhere.
        timeoutHandler.sendEmptyMessageDelayed(0, Leto.getInstance().mTimeouts);
        return true;
    }

    @Override
    public void onDotSuccess() {
        Log.d("AdModule", "dot success");
    }

    @Override
    public void onDotFail() {
        Log.d("AdModule", "dot fail");
    }

    @Override
    public void onCreate() {
        Log.d("VideoAdModule", "onCreate");
    }

    @Override
    public void onResume() {
        if (videoShown) {
            if (adBean != null) {

            }
        }
    }

    @Override
    public void onPause() {
        if (videoShown) {
            if (adBean != null) {

            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // The pending timeout is removed so the handler does not fire after the module is
        // destroyed.
        timeoutHandler.removeMessages(0);
        if (videoAd != null) {
            videoAd.destroy();
            videoAd = null;
        }
        adBean = null;
    }

    // Builds the expose and click report URLs for the current ad
    private void buildReportUrls(int origin) {
        // adBean must be non-null here. Both URLs are built from the same bean: it is serialized
        // to JSON, encoded by EncodeUtil, URL-encoded as UTF-8 and appended as the mgc query
        // value. Any exception leaves the two report URL fields as they were.
        String channelID = BaseAppUtil.getChannelID(mContext);

        MgcAdDotRequestBean mgcAdDotRequestBean = new MgcAdDotRequestBean();
        mgcAdDotRequestBean.ad_app_id = adBean.appId;
        mgcAdDotRequestBean.ad_posId = adBean.posId;
        mgcAdDotRequestBean.pt = 5;
        // gameid falls back to an empty string when gameInfo is null.
        mgcAdDotRequestBean.gameid = gameInfo != null ? gameInfo.getAppId() : "";
        mgcAdDotRequestBean.pack = mContext.getPackageName();
        mgcAdDotRequestBean.gameagentid = channelID;
        mgcAdDotRequestBean.origin = origin;
        mgcAdDotRequestBean.mobile = LoginManager.getUserId(mContext);

        ThirdUser thirdUserInfo = GameUtil.getThirdUserInfo(mContext);
        if (thirdUserInfo != null) {
            mgcAdDotRequestBean.guid = thirdUserInfo.getGuid();
        }
        String androidId = DeviceInfo.getAndroidID(mContext);
        // code is the Android ID, an underscore and the current time in milliseconds, so it
        // differs on each call.
        mgcAdDotRequestBean.code = androidId + "_" + String.valueOf(System.currentTimeMillis());
        mgcAdDotRequestBean.macid = MacUtil.getMacAddress(mContext);
        mgcAdDotRequestBean.androidid = androidId;
        mgcAdDotRequestBean.ua = DeviceInfo.getUserAgent(mContext);
        mgcAdDotRequestBean.imei = DeviceInfo.getIMEI(mContext);
        mgcAdDotRequestBean.device_id = DeviceInfo.getAndroidID(mContext);
        mgcAdDotRequestBean.mac = MacUtil.getMacAddress(mContext);
        mgcAdDotRequestBean.network = NetworkTypeUtil.getNetworkType(mContext);
        mgcAdDotRequestBean.userua = DeviceInfo.getUserAgent(mContext);
        mgcAdDotRequestBean.local_ip = DeviceInfo.getIPAddress(mContext);
        mgcAdDotRequestBean.ad_op = 1;
        mgcAdDotRequestBean.ad_op = 2;
        try {
            // The show-dot endpoint receives the encoded bean. The click URL below uses the
            // click-dot endpoint with the same encoding.
            String exposeURL = SdkApi.getMgcAdShowDot() + "?mgc=" + URLEncoder.encode(EncodeUtil.encode(new Gson().toJson(mgcAdDotRequestBean).getBytes()), "utf-8");
            String clickURL = SdkApi.getMgcAdClickDot() + "?mgc=" + URLEncoder.encode(EncodeUtil.encode(new Gson().toJson(mgcAdDotRequestBean).getBytes()), "utf-8");

            adBean.mgcExposeReportUrl = exposeURL;
            adBean.mgcClickReportUrl = clickURL;
        } catch (Exception e) {

        }
    }

}
