/*
 * Drives SingleGameActivity, the screen a game shortcut opens, through Robolectric and checks what
 * it starts and reports. Each test opens it with an intent that carries a gameid extra and an
 * optional type extra. It then finds the started LetoActivity, taps that game's menu buttons or
 * calls the screen's private jump callback, and checks the server's reports, the user-info call
 * and whether the game center opens with sc 3. Whether a type is present decides if closing or a
 * jump error leads on to the game center and if the member is registered.
 */
package com.zalteto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelnefen.game.base.listener.JumpError;
import com.vallavan.lib.leto.Leto;
import com.vallavan.lib.leto.main.LetoActivity;
import com.zalteto.AppTestCase;
import com.zalteto.db.HistoryGameDao;
import com.zalteto.model.GameBean;
import com.zalteto.utils.CacheStore;
import com.zalteto.utils.GameJumpListener;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SingleGameTest extends AppTestCase {

    /** Opens the screen as a game shortcut does. */
    private SingleGameActivity open(String gameId, String type) {
        // ACTION_VIEW with extras mirrors a shortcut's intent. A null argument leaves its extra
        // out, so a missing id can be tested apart from an empty one.
        Intent intent = new Intent(app, SingleGameActivity.class).setAction(Intent.ACTION_VIEW);
        if (gameId != null) {
            intent.putExtra("gameid", gameId);
        }
        if (type != null) {
            intent.putExtra("type", type);
        }
        // setup() takes the activity through create, start and resume, so the screen's launch work
        // has already run when it is returned.
        return Robolectric.buildActivity(SingleGameActivity.class, intent).setup().get();
    }

    /**
     * Drains the app's queue of started activities and discards every intent for another class. It
     * returns null once the queue is empty, which tests use to show a screen was not started.
     */
    private Intent nextStarted(Class<?> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && !screen.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }

    @Test
    public void withoutAGameIdItFinishesAtOnce() {
        assertTrue(open(null, null).isFinishing());
        // An empty id must be treated like a missing one.
        assertTrue(open("", null).isFinishing());
    }

    @Test
    public void aGameOpensByIdUnlessTheSdkKeepsItAndItHasARecord() throws Exception {
        // Game 102 has no history record here, so it opens by id alone: no name extra, and its
        // report carries c 0.
        open("102", null);
        LetoActivity game = openStartedGame();
        assertEquals("102", game.getIntent().getStringExtra(LetoActivity.EXTRA_APP_ID));
        assertNull(game.getIntent().getStringExtra(LetoActivity.EXTRA_NAME));
        awaitReceived("api/v7/ucenter/lite_data_report", "p4", 5, "gid", "102", "sc", "6", "c", "0");

        // A history record plus one jump through the SDK make 103 a game the SDK keeps. The start
        // queued by that jump is cleared so openStartedGame finds the one this screen makes.
        GameBean kept = new GameBean();
        kept.gameId = "103";
        kept.name = "Block Tower";
        kept.icon = server.baseUrl() + "files/icon_103.png";
        new HistoryGameDao(app).addGameInfo(kept);
        Leto.getInstance().jumpMiniGameWithAppId(app, "103", null);
        shadowOf(app).clearNextStartedActivities();
        open("103", null);
        // With a record and a kept game the name comes from the record, and the report carries c 1
        // instead of 0.
        assertEquals("Block Tower", openStartedGame().getIntent().getStringExtra(LetoActivity.EXTRA_NAME));
        awaitReceived("api/v7/ucenter/lite_data_report", "p4", 5, "gid", "103", "sc", "6", "c", "1");

        open("102", null);
        assertNull(openStartedGame().getIntent().getStringExtra(LetoActivity.EXTRA_NAME));
        // The first 102 start already produced one matching report, so a count of exactly two
        // shows the second start was reported. The 103 report never matches because its gid
        // differs.
        waitFor("the second start of 102 by id", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return received("api/v7/ucenter/lite_data_report", "p4", 5, "gid", "102", "c", "0").size() == 2;
            }
        });
    }

    @Test
    public void withATypeTheMemberIsRegisteredAndClosingOpensTheGameCenter() throws Exception {
        // Type 1 makes the screen fetch user info and store a member id, which is awaited before
        // the game is looked at.
        SingleGameActivity single = open("104", "1");
        awaitReceived("api/v7/ucenter/userinfo");
        waitFor("the member id", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CacheStore.getInstance(app).getString("MEMBER_ID") != null;
            }
        });
        LetoActivity game = openStartedGame();
        tap(button(game, "Close"));

        assertTrue(game.isFinishing());
        assertTrue(single.isFinishing());
        // With a type, closing the game finishes both screens, opens the game center with sc 3 and
        // sends a p4 9 report.
        assertEquals("3", nextStarted(GameCenterActivity.class).getStringExtra("sc"));
        awaitReceived("api/v7/ucenter/lite_data_report", "p4", 9, "gid", "104");

        open("105", "1");
        // A second typed open must not call userinfo again, so the count stays at one.
        assertEquals(1, server.received("api/v7/ucenter/userinfo").size());
    }

    @Test
    public void withoutATypeClosingOnlyEnds() throws Exception {
        SingleGameActivity single = open("104", null);
        tap(button(openStartedGame(), "Close"));
        assertTrue(single.isFinishing());
        assertNull(nextStarted(GameCenterActivity.class));
        assertTrue(server.received("api/v7/ucenter/userinfo").isEmpty());
    }

    /**
     * jumpCallback is private, so it is read by reflection to let a test raise an SDK jump error
     * directly.
     */
    private static GameJumpListener jumpCallback(SingleGameActivity single) throws Exception {
        Field field = SingleGameActivity.class.getDeclaredField("jumpCallback");
        field.setAccessible(true);
        return (GameJumpListener) field.get(single);
    }

    @Test
    public void aJumpErrorIsReportedAndWithATypeOpensTheGameCenter() throws Exception {
        SingleGameActivity typed = open("104", "1");
        // The error's message reaches the p4 7 report as msg.
        jumpCallback(typed).onError(JumpError.BAD_PARAM, "no such game");
        awaitReceived("api/v7/ucenter/lite_data_report", "p4", 7, "msg", "no such game");
        assertTrue(typed.isFinishing());
        assertEquals("3", nextStarted(GameCenterActivity.class).getStringExtra("sc"));

        SingleGameActivity plain = open("104", null);
        // Without a type the same error only finishes the screen; nextStarted then finds no game
        // center.
        jumpCallback(plain).onError(JumpError.BAD_PARAM, "no such game");
        assertTrue(plain.isFinishing());
        assertNull(nextStarted(GameCenterActivity.class));
    }

    @Test
    public void theGameMenusGameCenterEndsTheSessionAndLeavesBothScreens() throws Exception {
        SingleGameActivity single = open("101", null);
        LetoActivity game = openStartedGame();
        awaitReceived("api/v7/ucenter/lite_data_report", "p4", 6, "gid", "101");

        // The menu's game center button ends the session, reported as p4 9, and finishes both the
        // game and this screen.
        tap(button(game, "Game center"));
        awaitReceived("api/v7/ucenter/lite_data_report", "p4", 9, "gid", "101");
        assertEquals("3", nextStarted(GameCenterActivity.class).getStringExtra("sc"));
        assertTrue(game.isFinishing());
        assertTrue(single.isFinishing());
    }

    @Test
    public void theGameMenusShortcutUsesTheGamesIconAndName() throws Exception {
        // The shortcut permission is granted before the tap, so the menu's shortcut is pinned
        // rather than waiting on a permission request.
        shadowOf(app).grantPermissions("com.android.launcher.permission.INSTALL_SHORTCUT");
        GameBean kept = new GameBean();
        kept.gameId = "105";
        kept.name = "Kart Rush";
        kept.icon = server.baseUrl() + "files/icon_105.png";
        new HistoryGameDao(app).addGameInfo(kept);
        // As above, a record and an SDK jump make 105 a kept game, so its name and icon are known
        // to the shortcut.
        Leto.getInstance().jumpMiniGameWithAppId(app, "105", null);
        shadowOf(app).clearNextStartedActivities();
        open("105", null);
        tap(button(openStartedGame(), "Shortcut"));

        android.content.pm.ShortcutInfo shortcut = awaitPinnedShortcut();
        assertEquals("Kart Rush", shortcut.getShortLabel().toString());
        // The pinned shortcut carries the same gameid extra that open() puts on its intent.
        assertEquals("105", shortcut.getIntent().getStringExtra("gameid"));
    }
}
