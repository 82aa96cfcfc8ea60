/*
 * Drives RewardedVideoAd2 as it runs inside a game: moduleInAGame puts the ad configs on
 * AdManager, opens the game center, taps the list item at position 1, opens the game screen that
 * tap started and builds the module for game "101". The module records each call's return value in
 * `results` and each message to the game in `events` as "name payload" strings. Tests check those,
 * the loading dialog through DialogUtil, and the bodies the stub server got on the report, show
 * and click paths. They cover trying configs in order after a failure, a short timeout set on
 * Leto, an empty config list, and ads turned off.
 */
package com.vallavan.lib.leto.api.rewardedvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.pelnefen.game.base.ad.AdManager;
import com.pelnefen.game.base.ad.bean.AdConfig;
import com.pelnefen.game.base.util.DialogUtil;
import com.vallavan.lib.leto.Leto;
import com.vallavan.lib.leto.config.AppConfig;
import com.vallavan.lib.leto.main.LetoActivity;
import com.zalteto.AppTestCase;
import com.zalteto.R;
import com.zalteto.activity.GameCenterActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;

/** The module as the SDK drives it: made in the game screen the game center opened. */
public class RewardedVideoModuleTest extends AppTestCase {
    /**
     * Report path whose bodies are told apart by pairs such as p4, opt, gid and pt.
     */
    private static final String REPORTS = "api/v7/ucenter/lite_data_report";

    /**
     * app_id is derived from the platform, e.g. "admob" gives "admob-app", which the show report
     * carries back as ad_app_id.
     */
    private static AdConfig config(int id, String platform, String videoPosId) {
        AdConfig config = new AdConfig();
        config.id = id;
        config.platform = platform;
        config.app_id = platform + "-app";
        config.video_pos_id = videoPosId;
        return config;
    }

    /**
     * Configs are set before the game center opens; tap clears the double-tap guard so the click
     * registers, and "101" here is the gid the reports must carry.
     */
    private RewardedVideoAd2 moduleInAGame(AdConfig... configs) throws Exception {
        AdManager.getInstance().setAdConfigs(Arrays.asList(configs));
        GameCenterActivity center = startGameCenter(new Intent());
        tap(((RecyclerView) center.findViewById(R.id.rv_game_list)).findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.rv_root_left));
        LetoActivity game = openStartedGame();
        return new RewardedVideoAd2(game, new AppConfig("101", "portrait"));
    }

    /**
     * Polls until eventData finds the event, failing after waitFor's time limit.
     */
    private static void awaitEvent(final RewardedVideoAd2 module, final String event) throws Exception {
        waitFor(event, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return eventData(module, event) != null;
            }
        });
    }

    /**
     * Returns the text after the first event named `event` plus a space, e.g.
     * "onAppRewardedVideoAdClose {...}" gives "{...}"; null when no such event has been sent,
     * which awaitEvent polls on.
     */
    private static String eventData(RewardedVideoAd2 module, String event) {
        for (String sent : module.events) {
            if (sent.startsWith(event + " ")) {
                return sent.substring(event.length() + 1);
            }
        }
        return null;
    }

    @Test
    public void loadTellsTheGameAndTheGameCenterHearsTheRequestAndLoad() throws Exception {
        RewardedVideoAd2 module = moduleInAGame(config(1, "admob", "admob/video"));
        module.load("wv1", "{}", null);

        // The call returns 0 at once, before any event reaches the game.
        assertEquals(Arrays.asList(0), module.results);
        awaitEvent(module, "onAppRewardedVideoAdLoad");
        // Two report bodies, opt 1 and opt 4, are awaited separately, so their order is not
        // checked.
        awaitReceived(REPORTS, "p4", 8, "opt", "1", "gid", "101", "type", "2", "pt", "1");
        awaitReceived(REPORTS, "p4", 8, "opt", "4", "gid", "101", "pt", "1");
    }

    @Test
    public void showPlaysTheVideoOnceAndClosesWithItsEnd() throws Exception {
        RewardedVideoAd2 module = moduleInAGame(config(7, "admob", "admob/video"));
        module.show("wv1", "{}", null);
        // The dialog is up as soon as show returns, and the video's end closes it.
        assertTrue(DialogUtil.isShowing());

        awaitEvent(module, "onAppRewardedVideoAdClose");
        // isEnded true means the close followed a video played to its end.
        assertTrue(new JSONObject(eventData(module, "onAppRewardedVideoAdClose")).getBoolean("isEnded"));
        assertFalse(DialogUtil.isShowing());
        JSONObject expose = awaitReceived("api/v7/ad/show_dot");
        assertEquals("admob-app", expose.getString("ad_app_id"));
        assertEquals("admob/video", expose.getString("ad_posId"));
        assertEquals("101", expose.getString("gameid"));
        assertEquals("com.zalteto", expose.getString("pack"));
        assertEquals(7, expose.getInt("origin"));
        awaitReceived("api/v7/ad/click_dot", "ad_posId", "admob/video");
        awaitReceived(REPORTS, "p4", 8, "opt", "2", "gid", "101");
        awaitReceived(REPORTS, "p4", 8, "opt", "3", "gid", "101");
        // Exactly one show and one click body: the video played once.
        assertEquals(1, server.received("api/v7/ad/show_dot").size());
        assertEquals(1, server.received("api/v7/ad/click_dot").size());
    }

    @Test
    public void aFailureTriesTheNextConfigAndWithNoneLeftTellsTheGame() throws Exception {
        // Empty position ids make each config fail in turn, so the error the game hears is the
        // second config's code 1001.
        RewardedVideoAd2 module = moduleInAGame(config(1, "admob", ""), config(2, "facebook", ""));
        module.show("wv1", "{}", null);

        awaitEvent(module, "onAppRewardedVideoAdError");
        assertEquals("errCode=1001", new JSONObject(eventData(module, "onAppRewardedVideoAdError")).getString("errMsg"));
        // No current config is left once the list is used up.
        assertEquals(null, AdManager.getInstance().getCurrentConfig());
        assertFalse(DialogUtil.isShowing());
        awaitReceived(REPORTS, "p4", 8, "opt", "1", "pt", "2");
    }

    @Test
    public void withoutALoadInTimeTheGameHearsATimeoutAndTheLateLoadIsDropped() throws Exception {
        RewardedVideoAd2 module = moduleInAGame(config(1, "facebook", "fb/video"));
        // A short load timeout, so an Audience Network load that has not arrived turns into a
        // timeout error.
        Leto.getInstance().mTimeouts = 50;
        module.show("wv1", "{}", null);

        awaitEvent(module, "onAppRewardedVideoAdError");
        assertEquals("loading timeout", new JSONObject(eventData(module, "onAppRewardedVideoAdError")).getString("errMsg"));
        // Runs 300 ms of main-looper time so a late load callback would have its chance; none may
        // reach the game.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(null, eventData(module, "onAppRewardedVideoAdLoad"));
        assertEquals(null, eventData(module, "onAppRewardedVideoAdClose"));
    }

    @Test
    public void withNoAdToLoadTheDialogClosesAndALaterShowStillPlays() throws Exception {
        RewardedVideoAd2 module = moduleInAGame();
        // With no configs the dialog closes at once instead of waiting.
        module.show("wv1", "{}", null);
        assertFalse(DialogUtil.isShowing());

        // The same module plays once configs exist, so the empty case left no stuck state.
        AdManager.getInstance().setAdConfigs(Arrays.asList(config(1, "admob", "admob/video")));
        module.show("wv1", "{}", null);
        awaitEvent(module, "onAppRewardedVideoAdClose");
    }

    @Test
    public void withAdsOffNothingShowsAndTheResultIsStillZero() throws Exception {
        RewardedVideoAd2 module = moduleInAGame(config(1, "admob", "admob/video"));
        // Turned off after the module exists; AppTestCase turns it back on before each test.
        Leto.isAdEnabled = false;
        module.show("wv1", "{}", null);

        assertEquals(Arrays.asList(0), module.results);
        assertFalse(DialogUtil.isShowing());
        // Looper time passes so delayed work could run; still no event and no report follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(module.events.isEmpty());
        assertTrue(received(REPORTS, "p4", 8).isEmpty());
    }
}
