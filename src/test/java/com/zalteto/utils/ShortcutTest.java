/*
 * Robolectric tests of creating home-screen shortcuts. Each test grants or withholds the
 * launcher's install-shortcut permission and starts a fresh GameCenterActivity. It then taps the
 * centre's shortcut control, taps a game's menu entry, or calls ShortcutUtil directly. Finally it
 * checks the pins the ShortcutManager recorded, the intent and icon of each shortcut, the report
 * the test server received and the latest toast.
 */
package com.zalteto.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.vallavan.lib.leto.main.LetoActivity;
import com.zalteto.AppTestCase;
import com.zalteto.R;
import com.zalteto.activity.GameCenterActivity;
import com.zalteto.activity.SingleGameActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShortcutTest extends AppTestCase {
    /**
     * Granted through the shadow application in every test that expects a pin; leaving it out
     * drives the failure toast.
     */
    private static final String PERMISSION = "com.android.launcher.permission.INSTALL_SHORTCUT";

    /**
     * Reads the pins Robolectric's ShortcutManager recorded; tests expecting one take element 0.
     */
    private List<ShortcutInfo> pinned() {
        return app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
    }

    @Test
    public void gameCenterShortcutIsPinnedAndItsCallbackReportsIt() throws Exception {
        shadowOf(app).grantPermissions(PERMISSION);
        GameCenterActivity activity = startGameCenter(new Intent());
        tap(activity.findViewById(R.id.rv_shortcut));

        // get(0) throws on an empty list, so a missing pin fails the test here.
        ShortcutInfo shortcut = pinned().get(0);
        assertEquals("gamecenter", shortcut.getId());
        Intent opens = shortcut.getIntent();
        assertEquals(GameCenterActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("Shortcut", opens.getStringExtra("shortcut"));
        assertTrue(opens.getBooleanExtra("shortcut_boolean", false));
        assertEquals("2", opens.getStringExtra("sc"));
        // A game centre shortcut is reported with type "1"; the game shortcut test expects "2"
        // plus the game id.
        awaitReceived("api/v7/ucenter/lite_data_report", "p4", 12, "type", "1");
        assertEquals(app.getString(R.string.shortcut_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutThePermissionNoShortcutIsAskedFor() throws Exception {
        GameCenterActivity activity = startGameCenter(new Intent());
        tap(activity.findViewById(R.id.rv_shortcut));

        assertEquals(0, pinned().size());
        assertEquals(app.getString(R.string.shorcut_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gameShortcutFromTheGameMenuOpensTheSingleGameScreen() throws Exception {
        shadowOf(app).grantPermissions(PERMISSION);
        GameCenterActivity activity = startGameCenter(new Intent());
        awaitHistorySync(activity);
        // Row 1 of the game list is expected to lead to game 102, "Space Run"; the history sync
        // runs first so that row exists.
        tap(((android.support.v7.widget.RecyclerView) activity.findViewById(R.id.rv_game_list))
                .findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rv_root_right));
        LetoActivity game = openStartedGame();
        tap(button(game, "Shortcut"));
        ShortcutInfo shortcut = awaitPinnedShortcut();
        assertEquals("Space Run", shortcut.getShortLabel().toString());
        assertEquals(SingleGameActivity.class.getName(), shortcut.getIntent().getComponent().getClassName());
        assertEquals("102", shortcut.getIntent().getStringExtra("gameid"));
        // ShortcutInfo.getIcon is hidden API, so it is called reflectively.
        android.graphics.drawable.Icon icon = org.robolectric.util.ReflectionHelpers.callInstanceMethod(shortcut, "getIcon");
        assertEquals(90, icon.getBitmap().getWidth());
        assertEquals(90, icon.getBitmap().getHeight());
        awaitReceived("api/v7/ucenter/lite_data_report", "p4", 12, "type", "2", "gid", "102");
    }

    @Test
    public void aFailedIconDownloadMakesNoShortcut() throws Exception {
        shadowOf(app).grantPermissions(PERMISSION);
        GameCenterActivity activity = startGameCenter(new Intent());
        // The test server has no such file, so the icon download fails.
        ShortcutUtil.createGameShortcut(activity, "Lost Game", server.baseUrl() + "files/missing.png", "999", "6");
        // The sleep lets the download finish failing, and idling the main looper then runs
        // anything it posted, so the empty list below means no pin was ever asked for.
        Thread.sleep(1500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, pinned().size());
    }
}
