/*
 * Tests what happens when the SDK calls back into the game center: a game started from the list,
 * its menu's close, favorite and shortcut buttons, the SDK's ad listener, and a jump error.
 * openGame starts the game center, waits for its history sync and taps a card in row 1. It keeps
 * the activity and its GameCenterFragment in fields for later checks. Each test then reads the
 * report bodies the test server received, the history and favorites tables, or the fragment's
 * state.
 */
package com.zalteto.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;

import com.pelnefen.game.base.ad.bean.ADType;
import com.vallavan.lib.leto.Leto;
import com.vallavan.lib.leto.listener.ILetoAdListener;
import com.vallavan.lib.leto.main.LetoActivity;
import com.zalteto.AppTestCase;
import com.zalteto.R;
import com.zalteto.activity.GameCenterActivity;
import com.zalteto.db.FavoriteGameDao;
import com.zalteto.db.HistoryGameDao;
import com.zalteto.db.UserGamesOpenHelper;
import com.zalteto.service.PingService;
import com.zalteto.utils.CacheStore;
import com.zalteto.utils.EventReporter;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class GameCallbacksTest extends AppTestCase {
    /**
     * Every event report goes to this path; the tests tell reports apart by p4 and the other
     * fields they match on.
     */
    private static final String REPORTS = "api/v7/ucenter/lite_data_report";

    private GameCenterActivity center;
    private GameCenterFragment fragment;

    /** Opens a game from the game center's list (row 1: games 101 and 102) once its history is synced. */
    private LetoActivity openGame(int slot) throws Exception {
        center = startGameCenter(new Intent());
        fragment = (GameCenterFragment) center.getSupportFragmentManager().findFragmentById(R.id.fragment);
        awaitHistorySync(center);
        RecyclerView list = center.findViewById(R.id.rv_game_list);
        // Position 0 is the header, so position 1 is the first card row; slot picks its left game
        // (101) or right game (102).
        tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(slot));
        return openStartedGame();
    }

    @Test
    public void loadedAndExitReachReportsHistoryAndFavorites() throws Exception {
        LetoActivity game = openGame(R.id.rv_root_right);
        // The p4 6 report for 102 carries the game's entry in gameStateMap as gs, plus a sec
        // field.
        JSONObject stop = awaitReceived(REPORTS, "p4", 6, "gid", "102");
        assertEquals(EventReporter.gameStateMap.get("102"), stop.getString("gs"));
        assertTrue(stop.has("sec"));
        boolean historyChanged = false;
        // The history change is seen as a broadcast the app sent, with this action.
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            historyChanged |= "HISTORY_RECEIVER_LIST_CHANGED".equals(broadcast.getAction());
        }
        assertTrue(historyChanged);
        assertEquals("the game joins the history strip", 1, fragment.historyAdapter.getItemCount());
        // recommendCount is private, so it is read by reflection; one game started from the list
        // makes it 1.
        java.lang.reflect.Field played = GameCenterActivity.class.getDeclaredField("recommendCount");
        played.setAccessible(true);
        assertEquals(1, played.getInt(center));

        new FavoriteGameDao(app).addFavorite(new HistoryGameDao(app).getGame("102"));
        // The game is made a favorite, and its stored last play time is moved back 150, so the
        // close measures a longer session. After the close the play time reads 2 in both tables.
        UserGamesOpenHelper.getDatabase(app).execSQL("update history_games_tab set last_play_time = last_play_time - 150 where _id = 102");
        tap(button(game, "Close"));
        assertTrue(awaitReceived(REPORTS, "p4", 9, "gid", "102").has("sec"));
        assertEquals(2, new HistoryGameDao(app).getGame("102").getPlayTime());
        assertEquals(2, new FavoriteGameDao(app).getFavorites().get(0).getPlayTime());
    }

    @Test
    public void favoriteFromTheGameMenuReachesTheTablesTheServerAndTheReports() throws Exception {
        // The left slot of row 1 is game 101.
        LetoActivity game = openGame(R.id.rv_root_left);
        String member = CacheStore.getInstance(app).getString("MEMBER_ID");

        // Favorite adds the favorites row, sets the history state to 1, shows the add toast, calls
        // the favorite API with type 1 and sends p4 13 with opt 1.
        tap(button(game, "Favorite"));
        assertEquals(1, new FavoriteGameDao(app).getFavorites().size());
        assertEquals(1, new HistoryGameDao(app).getGame("101").getFavoriteState());
        assertEquals(app.getString(R.string.add_fav), ShadowToast.getTextOfLatestToast());
        awaitReceived("api/v7/ucenter/favorite", "type", "1", "member_id", member, "game_id", "101");
        awaitReceived(REPORTS, "p4", 13, "gid", "101", "opt", "1");

        // Unfavorite reverses each of these: no favorites row, state 2, API type 2 and report opt
        // 2.
        tap(button(game, "Unfavorite"));
        assertEquals(0, new FavoriteGameDao(app).getFavorites().size());
        assertEquals(2, new HistoryGameDao(app).getGame("101").getFavoriteState());
        awaitReceived("api/v7/ucenter/favorite", "type", "2", "member_id", member, "game_id", "101");
        awaitReceived(REPORTS, "p4", 13, "gid", "101", "opt", "2");
    }

    @Test
    public void shortcutFromTheMenuWaitsForThePermissionAndThenPinsTheGame() throws Exception {
        LetoActivity game = openGame(R.id.rv_root_right);
        // Without the permission the button asks the game center activity for it, and the fragment
        // keeps 102 in gameId until the answer comes.
        tap(button(game, "Shortcut"));
        ShadowActivity.PermissionsRequest request = shadowOf(center).getLastRequestedPermission();
        assertEquals("com.android.launcher.permission.INSTALL_SHORTCUT", request.requestedPermissions[0]);
        assertEquals("102", fragment.gameId);

        shadowOf(app).grantPermissions("com.android.launcher.permission.INSTALL_SHORTCUT");
        // The grant is delivered by hand, as the system would deliver it, and the waiting shortcut
        // is then pinned with the game's name.
        center.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Space Run", awaitPinnedShortcut().getShortLabel().toString());
    }

    @Test
    public void adCallbacksAreReportedWithTheirKindPlatformAndSession() throws Exception {
        openGame(R.id.rv_root_left);
        String session = EventReporter.gameStateMap.get("101");
        ILetoAdListener ads = Leto.getInstance().getAdListener();

        // Each callback becomes a p4 8 report. opt is 1 for request, 2 for shown, 3 for click and
        // 4 for load. The platform name gives pt: admob 1, Facebook 2, unity 4, mopub 5, and the
        // ad type gives type, with BANNER 1 and both REWARDED_VIDEO and INTERSTITIAL 2.
        ads.onRequest("admob", ADType.BANNER, "101");
        ads.onShown("Facebook", ADType.REWARDED_VIDEO, "101");
        ads.onClick("unity", ADType.INTERSTITIAL, "101");
        ads.onLoad("mopub", ADType.BANNER, "101", true, "no fill");
        // With an unlisted platform and a false result, the load report has msg 1 and no pt, as
        // checked below.
        ads.onLoad("nobody", ADType.BANNER, "101", false, "no fill");

        // The ad reports carry the game's session from gameStateMap as gs.
        assertEquals(session, awaitReceived(REPORTS, "p4", 8, "opt", "1", "type", "1", "pt", "1").getString("gs"));
        awaitReceived(REPORTS, "p4", 8, "opt", "2", "type", "2", "pt", "2", "gid", "101");
        awaitReceived(REPORTS, "p4", 8, "opt", "3", "type", "2", "pt", "4");
        awaitReceived(REPORTS, "p4", 8, "opt", "4", "pt", "5", "msg", "no fill");
        assertFalse(awaitReceived(REPORTS, "p4", 8, "opt", "4", "msg", "1").has("pt"));
    }

    @Test
    public void aJumpErrorIsReportedWithThePingStats() throws Exception {
        openGame(R.id.rv_root_left);
        // The ping service is run by hand from the intent the app queued, and its summary is
        // awaited so the error report has stats to carry.
        Robolectric.buildService(PingService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        waitFor("the ping stats", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PingService.getPingSummary() != null;
            }
        });
        // The listener is given 106 while the SDK gets an empty id. The error report therefore
        // names 106 with the SDK's message, carries the ping summary as ttl, and no game starts.
        fragment.listener.setGameId("106");
        Leto.getInstance().jumpMiniGameWithAppId(center, "", fragment.listener);

        JSONObject error = awaitReceived(REPORTS, "p4", 7, "gid", "106", "msg", "game id is empty");
        assertEquals(PingService.getPingSummary(), error.getString("ttl"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
