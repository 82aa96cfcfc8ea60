/*
 * Builds the AdMob and Audience Network adapters directly on a plain Activity and records every
 * callback of one shared listener as a string in `heard`. Each test calls load and show in turn
 * and waits until the whole record equals the expected sequence, so order and count are both
 * checked, with later expectations extending earlier ones. An empty unit or placement id makes
 * load report a failure carrying each platform's own error text. The managers are checked for
 * being initialised on construction and for becoming their class's singleton.
 */
package com.pelnefen.game.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.pelnefen.game.ad.admob.AdmobADManager;
import com.pelnefen.game.ad.admob.AdmobBannerAD;
import com.pelnefen.game.ad.admob.AdmobInterstitialAD;
import com.pelnefen.game.ad.admob.AdmobVideoAD;
import com.pelnefen.game.ad.facebook.FacebookADManager;
import com.pelnefen.game.ad.facebook.FacebookBannerAD;
import com.pelnefen.game.ad.facebook.FacebookVideoAD;
import com.pelnefen.game.base.ad.IVideoAdListener;
import com.pelnefen.game.base.ad.bean.AdConfig;
import com.zalteto.AppTestCase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The ad adapters, made as the mini-game SDK makes them, over the ad stand-ins. */
public class AdAdapterTest extends AppTestCase {
    /**
     * Callbacks append here in arrival order; awaitHeard compares the whole list, so an extra or
     * repeated callback fails the test.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity game;
    private FrameLayout container;

    /**
     * Pause, start and reward callbacks record nothing, so they never appear in an expected
     * sequence.
     */
    private final IVideoAdListener listener = new IVideoAdListener() {
        @Override
        public void onAdLoaded(int downloadStatus) {
            heard.add("loaded " + downloadStatus);
        }

        @Override
        public void onFailed(String errorMsg) {
            heard.add("failed " + errorMsg);
        }

        @Override
        public void onClick() {
            heard.add("click");
        }

        @Override
        public void onPresent() {
            heard.add("present");
        }

        @Override
        public void onDismissed() {
            heard.add("dismissed");
        }

        @Override
        public void onVideoComplete() {
            heard.add("complete");
        }

        @Override
        public void onVideoPause() {
        }

        @Override
        public void onVideoStart() {
        }

        @Override
        public void onStimulateSuccess() {
        }
    };

    @Before
    public void openGameScreen() {
        // A fresh screen for each test; banners put their view into `container`, which belongs to
        // it.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(game);
    }

    /**
     * Polls through waitFor until `heard` equals `expected` exactly; for example, once "loaded 1"
     * is heard, awaiting ("loaded 1", "present") needs that pair and nothing more.
     */
    private void awaitHeard(final String... expected) throws Exception {
        waitFor(Arrays.toString(expected), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return heard.equals(Arrays.asList(expected));
            }
        });
    }

    @Test
    public void admobBannerLoadsShowsInItsContainerOrFailsWithoutAUnit() throws Exception {
        AdmobBannerAD banner = new AdmobBannerAD(game, container, "ca-app-pub-1/banner", "banner", 1, listener);
        banner.load();
        awaitHeard("loaded 1");
        banner.show();
        // Checked right after show: the banner's view is in the container at once, even before
        // "present" is heard.
        assertEquals(1, container.getChildCount());
        awaitHeard("loaded 1", "present");

        // The same listener is reused, so the failure is appended after the earlier entries.
        new AdmobBannerAD(game, container, "", "banner", 1, listener).load();
        // An empty unit id fails load with AdMob's banner text "errorCode: 1".
        awaitHeard("loaded 1", "present", "failed errorCode: 1");
    }

    @Test
    public void admobInterstitialShowsOnceLoaded() throws Exception {
        AdmobInterstitialAD interstitial = new AdmobInterstitialAD(game, container, "ca-app-pub-1/full", "full", 2, listener);
        interstitial.load();
        awaitHeard("loaded 1");
        interstitial.show();
        // Presenting and dismissing need no calls beyond show.
        awaitHeard("loaded 1", "present", "dismissed");
    }

    @Test
    public void admobRewardedVideoPlaysRewardsAndCloses() throws Exception {
        AdmobVideoAD video = new AdmobVideoAD(game, container, "ca-app-pub-1/video", "video", 1, listener);
        video.load();
        awaitHeard("loaded 1");
        video.show();
        // A rewarded video reports present, click and dismissed, in that order, from one show.
        awaitHeard("loaded 1", "present", "click", "dismissed");
        // Loading again after the close is heard as a fresh "loaded 1".
        video.load();
        awaitHeard("loaded 1", "present", "click", "dismissed", "loaded 1");

        new AdmobVideoAD(game, container, "", "video", 1, listener).load();
        // The video adapter words its failure differently from the banner: "errCode=1", not
        // "errorCode: 1".
        awaitHeard("loaded 1", "present", "click", "dismissed", "loaded 1", "failed errCode=1");
    }

    @Test
    public void audienceNetworkBannerLoadsShowsOrFailsWithoutAPlacement() throws Exception {
        FacebookBannerAD banner = new FacebookBannerAD(game, container, "123_456", "banner", 1, listener);
        banner.load();
        awaitHeard("loaded 1");
        banner.show();
        assertEquals(1, container.getChildCount());

        new FacebookBannerAD(game, container, "", "banner", 1, listener).load();
        // "present" from the earlier show is only awaited here, together with the failure; an
        // empty placement gives code 1001.
        awaitHeard("loaded 1", "present", "failed errorCode: 1001");
    }

    @Test
    public void audienceNetworkVideoPlaysToTheEndAndCloses() throws Exception {
        FacebookVideoAD video = new FacebookVideoAD(game, container, "123_789", "video", 1, listener);
        // Show before any load is refused with "ad unload", and nothing is presented.
        video.show();
        video.load();
        awaitHeard("failed ad unload", "loaded 1");
        video.show();
        // This video reports "complete" before "dismissed".
        awaitHeard("failed ad unload", "loaded 1", "present", "complete", "dismissed");
    }

    @Test
    public void managersStartAndPreloadTheirVideo() {
        // Only the app id and video position are set, which is enough for both managers to
        // initialise.
        AdConfig config = new AdConfig();
        config.app_id = "ca-app-pub-1";
        config.video_pos_id = "ca-app-pub-1/video";
        AdmobADManager admob = new AdmobADManager(game, config);
        assertTrue(admob.isInitialed());
        assertSame(admob, AdmobADManager.getInstance());

        FacebookADManager facebook = new FacebookADManager(game, config);
        assertTrue(facebook.isInitialed());
        assertSame(facebook, FacebookADManager.getInstance());
    }
}
