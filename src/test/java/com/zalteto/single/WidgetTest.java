/*
 * Tests the banner and native game widgets as another app would embed them. A plain host Activity
 * inits StartGame, a widget is built for a named scene, and its listener callbacks are kept as
 * strings in heard. After each load the test waits for the report or callback it produces. A tap
 * or start then opens the game's LetoActivity, whose app id, reports and menu buttons are checked.
 * Errors are checked as the text the listener receives, for an unknown scene, no network and a
 * banned device.
 */
package com.zalteto.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import com.vallavan.lib.leto.main.LetoActivity;
import com.zalteto.AppTestCase;
import com.zalteto.StartGame;
import com.zalteto.activity.GameCenterActivity;
import com.zalteto.utils.CacheStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class WidgetTest extends AppTestCase {
    private static final String REPORTS = "api/v7/ucenter/lite_data_report";
    /**
     * Holds callbacks from every widget in arrival order, so tests read them by index:
     * heard.get(2) is the third answer.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity host;

    /** Another app's screen, which starts this app's code before it makes a widget. */
    @Before
    public void startHost() {
        // setup() takes the activity through to resumed, so content views set later can be laid
        // out.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        StartGame.getInstance().init(host);
    }

    private SgBannerView banner(String scene) {
        SgBannerView banner = new SgBannerView(host, scene);
        FrameLayout frame = new FrameLayout(host);
        // A fixed 320x100 size gives the banner real bounds for the taps below.
        frame.addView(banner, new FrameLayout.LayoutParams(320, 100));
        host.setContentView(frame);
        banner.setOnBannerListener(new SgBannerView.OnBannerListener() {
            @Override
            public void onError(String error) {
                heard.add(error);
            }

            // Clicks get a prefix so heard can tell them apart from error texts.
            @Override
            public void onGmaeClick(String gameId) {
                heard.add("click " + gameId);
            }
        });
        return banner;
    }

    private SgNativeGame nativeGame(String scene) {
        SgNativeGame game = new SgNativeGame(host, scene);
        game.setOnNativeGameListener(new SgNativeGame.OnNativeGameListener() {
            @Override
            public void onError(String errorName) {
                heard.add(errorName);
            }

            @Override
            public void onSuccess(SgGameInfo data) {
                // Success is flattened to id, name and icon separated by spaces, the form the
                // native test compares against.
                heard.add(data.gameId + " " + data.gameName + " " + data.icon);
            }
        });
        return game;
    }

    /**
     * Uses >= so a wait still passes when extra callbacks have already come in.
     */
    private void awaitHeard(final int count) throws Exception {
        waitFor(count + " answers", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return heard.size() >= count;
            }
        });
    }

    /**
     * Waiting until MEMBER_ID is non-null lets the next tap run with a member already known; the
     * tests then expect no second userinfo request.
     */
    private void awaitMember() throws Exception {
        waitFor("the member id", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CacheStore.getInstance(app).getString("MEMBER_ID") != null;
            }
        });
    }

    @Test
    public void bannerShowsItsScenesMaterialAndATapOpensTheGame() throws Exception {
        final SgBannerView banner = banner("banner_home");
        banner.loadGame();
        // Loading counts as finished once this report with type 1 and pl m-501 arrives; after that
        // the banner must hold a drawable.
        awaitReceived(REPORTS, "p4", 3, "gid", "101", "type", "1", "pl", "m-501");
        assertNotNull(banner.getDrawable());

        // The click callback gets the same game id that the opened LetoActivity carries.
        tap(banner);
        assertEquals("101", openStartedGame().getIntent().getStringExtra(LetoActivity.EXTRA_APP_ID));
        assertEquals("click 101", heard.get(0));
        awaitReceived(REPORTS, "p4", 1, "gid", "101", "sc", "2", "pl", "m-501", "c", "0");
        awaitMember();
        // A second tap once the member is known must not register again: userinfo still shows a
        // single request.
        tap(banner);
        assertEquals(1, server.received("api/v7/ucenter/userinfo").size());
    }

    @Test
    public void nativeGameHandsOverItsGameAndStartsIt() throws Exception {
        SgNativeGame game = nativeGame("native_home");
        game.loadGame();
        awaitHeard(1);
        assertEquals("104 Bubble Pop " + server.baseUrl() + "files/icon_104.png", heard.get(0));

        // Starting goes through the game handed over in onSuccess, here 104 with pl m-502.
        game.startSingleGame();
        assertEquals("104", openStartedGame().getIntent().getStringExtra(LetoActivity.EXTRA_APP_ID));
        awaitReceived(REPORTS, "p4", 1, "gid", "104", "sc", "2", "pl", "m-502", "c", "0");
        awaitMember();
        game.startSingleGame();
        assertEquals(1, server.received("api/v7/ucenter/userinfo").size());
    }

    @Test
    public void errorsReachTheListenerAsText() throws Exception {
        // The server fails the unknown scene, and the listener receives the connection-failed
        // text.
        nativeGame("no_such_scene").loadGame();
        awaitHeard(1);
        assertEquals("Server connection failed", heard.get(0));

        SgNativeGame game = nativeGame("native_home");
        game.loadGame();
        awaitHeard(2);
        // heard now holds the scene error and the native success, so the offline error lands third
        // and no activity is started.
        setOnline(false);
        game.startSingleGame();
        assertEquals("Network connection failed", heard.get(2));
        assertNull(shadowOf(app).getNextStartedActivity());

        // With the ban flag stored, both widgets answer at once: the assertions follow loadGame
        // with no wait, so the ban text must already be in heard.
        CacheStore.getInstance(app).putObject("GAME_CENTER_IS_BAN", true);
        banner("banner_home").loadGame();
        nativeGame("native_home").loadGame();
        assertEquals("Sorry, Device Unsupported", heard.get(3));
        assertEquals("Sorry, Device Unsupported", heard.get(4));
    }

    @Test
    public void theGamesMenuReachesTheGameCenterTheServerAndTheShortcut() throws Exception {
        // The launcher permission lets the Shortcut button pin a shortcut the test can read back.
        shadowOf(app).grantPermissions("com.android.launcher.permission.INSTALL_SHORTCUT");
        SgBannerView banner = banner("banner_home");
        banner.loadGame();
        awaitReceived(REPORTS, "p4", 3);
        tap(banner);
        LetoActivity game = openStartedGame();
        awaitMember();

        tap(button(game, "Favorite"));
        // The favorite request must carry the stored member id, which is why awaitMember ran
        // first.
        awaitReceived("api/v7/ucenter/favorite", "type", "1", "game_id", "101", "member_id", CacheStore.getInstance(app).getString("MEMBER_ID"));
        awaitReceived(REPORTS, "p4", 13, "gid", "101", "opt", "1");

        tap(button(game, "Shortcut"));
        assertEquals("Fruit Slash", awaitPinnedShortcut().getShortLabel().toString());

        // Game center opens GameCenterActivity with sc 3, finishes the game screen and is followed
        // by the p4 9 report for game 101.
        tap(button(game, "Game center"));
        Intent center = shadowOf(app).getNextStartedActivity();
        assertEquals(GameCenterActivity.class.getName(), center.getComponent().getClassName());
        assertEquals("3", center.getStringExtra("sc"));
        assertTrue(game.isFinishing());
        awaitReceived(REPORTS, "p4", 9, "gid", "101");
    }
}
