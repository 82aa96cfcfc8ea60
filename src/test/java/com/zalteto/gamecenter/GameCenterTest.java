/*
 * Tests GameCenterActivity and its GameCenterFragment against the test server's catalog. It covers
 * the card list and its cache, offline starts, the history strip, the first-run guide, the
 * recommendation dialog that back shows, and the scroll and leave reports. Most tests start the
 * screen with startGameCenter, tap a view, then check the started game, the cache store and the
 * report bodies. The guide shows until a GUIDE value is stored, so tests either wait for it, check
 * that it was stored, or store it first.
 */
package com.zalteto.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.vallavan.lib.leto.Leto;
import com.vallavan.lib.leto.main.LetoActivity;
import com.zalteto.AppTestCase;
import com.zalteto.R;
import com.zalteto.activity.GameCenterActivity;
import com.zalteto.db.HistoryGameDao;
import com.zalteto.model.GameBean;
import com.zalteto.utils.CacheStore;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GameCenterTest extends AppTestCase {

    private static GameCenterFragment fragment(GameCenterActivity activity) {
        return (GameCenterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    /**
     * Position 0 is the header; later positions are card rows, and slot picks a view inside the
     * card.
     */
    private static View card(GameCenterActivity activity, int row, int slot) {
        RecyclerView list = activity.findViewById(R.id.rv_game_list);
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(slot);
    }

    private static String gameOnScreen(LetoActivity game) {
        return game.getIntent().getStringExtra(LetoActivity.EXTRA_APP_ID);
    }

    @Test
    public void listShowsTheServersGamesAsCardsAndCachesThem() throws Exception {
        GameCenterActivity activity = startGameCenter(new Intent());

        RecyclerView list = activity.findViewById(R.id.rv_game_list);
        // The served catalog gives four card rows: row 1 holds 101 and 102, row 2 holds 103 alone.
        assertEquals("header and four card rows", 5, list.getAdapter().getItemCount());
        assertEquals("Fruit Slash", ((TextView) card(activity, 1, R.id.tv_game_name_left)).getText().toString());
        assertEquals("Space Run", ((TextView) card(activity, 1, R.id.tv_game_name_right)).getText().toString());
        assertEquals("Block Tower", ((TextView) card(activity, 2, R.id.tv_game_name)).getText().toString());
        // Row 4 holds one game but uses row 1's view type, the card with two slots.
        assertEquals("a lone game takes a two-slot card", list.getAdapter().getItemViewType(1), list.getAdapter().getItemViewType(4));
        assertNotNull(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_user));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rv_shortcut).getVisibility());

        // The cache keeps the card rows without the header, so cached row i is list position i +
        // 1; cached row 1 is list row 2, whose first game is 103.
        List<List<GameBean>> cached = (List<List<GameBean>>) CacheStore.getInstance(app).getObject("GAME_CENTER_CACHE");
        assertEquals(4, cached.size());
        assertEquals("103", cached.get(1).get(0).gameId);
        // Opening the list is reported with p4 2 and sc 1.
        awaitReceived("api/v7/ucenter/lite_data_report", "p4", 2, "sc", "1");
    }

    @Test
    public void shortcutExtraHidesTheShortcutIcon() throws Exception {
        GameCenterActivity activity = startGameCenter(new Intent().putExtra("shortcut", "Shortcut"));
        assertEquals(View.GONE, activity.findViewById(R.id.rv_shortcut).getVisibility());
    }

    @Test
    public void offlineTheCachedListShowsOrElseTheNoNetworkView() throws Exception {
        setOnline(false);
        // With nothing cached yet, an offline start shows the no-network view in place of the
        // list.
        GameCenterActivity first = startOffline();
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_not_network).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.rv_game_list).getVisibility());

        setOnline(true);
        // One online start fills the cache and is then finished, so the next offline start shows
        // the header and four cached rows, five positions in all.
        startGameCenter(new Intent()).finish();
        setOnline(false);
        GameCenterActivity second = startOffline();
        assertEquals(View.GONE, second.findViewById(R.id.ll_not_network).getVisibility());
        assertEquals(5, ((RecyclerView) second.findViewById(R.id.rv_game_list)).getAdapter().getItemCount());
    }

    @Test
    public void aRecreatedViewStillHearsTheNetworkAndGoesAgainCleanly() throws Exception {
        GameCenterActivity activity = startGameCenter(new Intent());
        GameCenterFragment fragment = fragment(activity);
        // Detaching and reattaching rebuilds the fragment's view. Going offline afterwards must
        // still clear networkConnected, and a second detach must go through.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();

        setOnline(false);
        assertFalse(fragment.networkConnected);
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
    }

    /**
     * Builds the screen directly and only then announces the current network state, so an offline
     * start can be checked.
     */
    private GameCenterActivity startOffline() {
        GameCenterActivity activity = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        announceNetwork();
        return activity;
    }

    @Test
    public void tappingACardOpensTheGameAndRecordsIt() throws Exception {
        GameCenterActivity activity = startGameCenter(new Intent());
        // The history sync is awaited before the tap so that the sync cannot replace the history
        // row the tap writes.
        awaitHistorySync(activity);
        tap(card(activity, 1, R.id.rv_root_left));

        assertEquals("101", gameOnScreen(openStartedGame()));
        assertEquals("Fruit Slash", new HistoryGameDao(app).getGame("101").getName());
        // The report gives the card's place in the list as p 1_1 and marks the start as online
        // with c 0.
        awaitReceived("api/v7/ucenter/lite_data_report", "p4", 5, "gid", "101", "sc", "1", "p", "1_1", "c", "0");
    }

    @Test
    public void offlineOnlyAGameTheSdkKeepsOpens() throws Exception {
        GameCenterActivity activity = startGameCenter(new Intent());
        // One SDK jump makes 103 a kept game; the start it queued is cleared.
        Leto.getInstance().jumpMiniGameWithAppId(app, "103", null);
        shadowOf(app).clearNextStartedActivities();
        setOnline(false);

        tap(card(activity, 2, R.id.rl_root));
        LetoActivity game = openStartedGame();
        assertEquals("103", gameOnScreen(game));
        assertEquals("Block Tower", game.getIntent().getStringExtra(LetoActivity.EXTRA_NAME));
        awaitReceived("api/v7/ucenter/lite_data_report", "p4", 5, "gid", "103", "c", "1");

        // 102 was never kept, so offline its card starts nothing and the network error toast
        // shows.
        tap(card(activity, 1, R.id.rv_root_right));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyStripShowsKeptGamesAndATapOpensOneAndMovesItFirst() throws Exception {
        // Two SDK jumps put 102 and 104 in the history strip, and 104 becomes the strip's second
        // child.
        Leto.getInstance().jumpMiniGameWithAppId(app, "102", null);
        Leto.getInstance().jumpMiniGameWithAppId(app, "104", null);
        shadowOf(app).clearNextStartedActivities();
        GameCenterFragment fragment = fragment(startGameCenter(new Intent()));
        assertEquals(View.VISIBLE, fragment.headerRoot.getVisibility());
        assertEquals(2, fragment.historyListView.getChildCount());

        tap(fragment.historyListView.getChildAt(1).findViewById(R.id.iv_icon));
        assertEquals("104", gameOnScreen(openStartedGame()));
        // The strip tap is reported with sc 3, and child index 1 is given as p 2.
        awaitReceived("api/v7/ucenter/lite_data_report", "p4", 5, "gid", "104", "sc", "3", "p", "2");

        tap(fragment.historyListView.getChildAt(0).findViewById(R.id.iv_icon));
        // After 104 is opened it moves to the front, so child 0 now opens 104.
        assertEquals("the game tapped last is first", "104", gameOnScreen(openStartedGame()));
    }

    @Test
    public void withNoKeptGamesTheHistoryStripShowsTheEmptyImage() throws Exception {
        GameCenterFragment fragment = fragment(startGameCenter(new Intent()));
        assertEquals(View.VISIBLE, fragment.headerEmptyImage.getVisibility());
        assertEquals(View.GONE, fragment.headerRoot.getVisibility());
    }

    /**
     * Polls until the guide's game view exists, then returns it.
     */
    private View awaitGuide(final GameCenterActivity activity) throws Exception {
        waitFor("the guide", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.view_game) != null;
            }
        });
        return activity.findViewById(R.id.view_game);
    }

    @Test
    public void guideShowsOnceAndItsGameOpensTheFirstListedGame() throws Exception {
        GameCenterActivity activity = startGameCenter(new Intent());
        // Tapping the guide's game opens the first listed game, 101, removes the guide and stores
        // GUIDE; the report has sc 8 and oid 1.
        tap(awaitGuide(activity));

        assertEquals("101", gameOnScreen(openStartedGame()));
        assertNull(activity.findViewById(R.id.view_game));
        assertEquals("1.0.27", CacheStore.getInstance(app).getString("GUIDE"));
        awaitReceived("api/v7/ucenter/lite_data_report", "p4", 5, "gid", "101", "sc", "8", "oid", "1");

        activity.finish();
        GameCenterActivity again = startGameCenter(new Intent());
        // Idling the main looper runs any posted work, so a guide that was going to appear would
        // already be there.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(again.findViewById(R.id.view_game));
    }

    @Test
    public void tappingBesideTheGuideOpensTheConfiguredGame() throws Exception {
        GameCenterActivity activity = startGameCenter(new Intent());
        // The guide view's parent is the area around it; a tap there opens the configured game,
        // 103, reported with oid 2.
        View guide = (View) awaitGuide(activity).getParent();
        tap(guide);

        assertEquals("103", gameOnScreen(openStartedGame()));
        assertNull(activity.findViewById(R.id.view_game));
        awaitReceived("api/v7/ucenter/lite_data_report", "p4", 5, "gid", "103", "sc", "8", "oid", "2");
    }

    @Test
    public void guideGoesByItselfAfterFiveSeconds() throws Exception {
        final GameCenterActivity activity = startGameCenter(new Intent());
        awaitGuide(activity);
        // With no tap the guide removes itself, and GUIDE is still stored.
        waitFor("the guide to go", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.view_game) == null;
            }
        });
        assertEquals("1.0.27", CacheStore.getInstance(app).getString("GUIDE"));
    }

    /**
     * Back shows the recommendation dialog instead of finishing; the helper fails unless a dialog
     * is showing.
     */
    private Dialog pressBackForDialog(GameCenterActivity activity) {
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void backShowsTheRecommendationsAndExitFinishes() throws Exception {
        GameCenterActivity activity = startGameCenter(new Intent());
        Dialog dialog = pressBackForDialog(activity);

        assertEquals("Before you go, try one of these", ((TextView) dialog.findViewById(R.id.tv_recom_text)).getText().toString());
        GridView games = dialog.findViewById(R.id.gv_recom_list);
        // The dialog lists three games, and position 2 is Bubble Pop.
        assertEquals(3, games.getAdapter().getCount());
        assertEquals("Bubble Pop", ((GameBean) games.getAdapter().getItem(2)).name);
        assertFalse(activity.isFinishing());

        tap(dialog.findViewById(R.id.btn_recom_exit));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theDialogsOtherButtonClosesItAndAGameInItOpens() throws Exception {
        GameCenterActivity activity = startGameCenter(new Intent());
        Dialog dialog = pressBackForDialog(activity);
        // The other button only closes the dialog; the activity keeps running.
        tap(dialog.findViewById(R.id.btn_recom_other));
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        dialog = pressBackForDialog(activity);
        GridView games = dialog.findViewById(R.id.gv_recom_list);
        // getView builds the cell at position 1, game 102. Tapping it opens the game, closes the
        // dialog and reports sc 7 with p 2.
        tap(games.getAdapter().getView(1, null, games));
        assertEquals("102", gameOnScreen(openStartedGame()));
        assertFalse(dialog.isShowing());
        awaitReceived("api/v7/ucenter/lite_data_report", "p4", 5, "gid", "102", "sc", "7", "p", "2");
    }

    @Test
    public void withTheGuideAndRecommendationsOffNoGuideShowsAndBackFinishes() throws Exception {
        JSONObject catalog = catalog();
        // Setting hasGuide and recom_switch to 0 in the served catalog turns the guide and the
        // dialog off. GUIDE is stored anyway, and back finishes at once.
        catalog.getJSONObject("appConf").put("hasGuide", "0").put("recom_switch", "0");
        useCatalog(catalog);
        GameCenterActivity activity = startGameCenter(new Intent());
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertNull(activity.findViewById(R.id.view_game));
        assertEquals("1.0.27", CacheStore.getInstance(app).getString("GUIDE"));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void scrollingTheListAndLeavingTheScreenAreReported() throws Exception {
        CacheStore.getInstance(app).putString("GUIDE", "1.0.27"); // a guide would scroll the list back
        ActivityController<GameCenterActivity> controller = Robolectric.buildActivity(GameCenterActivity.class).setup();
        announceNetwork();
        final RecyclerView list = controller.get().findViewById(R.id.rv_game_list);
        // Waits for more than two laid-out rows and for the app's background threads to go idle,
        // so start-up work is done before scrolling.
        waitFor("the laid out game list, with the app's background work done", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 2 && !appThreadsBusy();
            }
        });

        list.smoothScrollBy(0, 300);
        // The report reads the list off the main thread, where the list may be laid out again at
        // that moment; a read caught in between sends nothing or a short position, so the list is
        // scrolled again.
        final long[] nextScroll = {System.currentTimeMillis() + 3000};
        // direction flips on each retry, so every three seconds the list moves 300 down or back
        // up, staying around the rows past the second.
        final int[] direction = {-1};
        waitFor("a scroll report past the second row", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Done once a p4 4 report for the card list, with sc 1, gives a position p of 2 or
                // more.
                for (JSONObject body : server.received("api/v7/ucenter/lite_data_report")) {
                    if (body.optInt("p4") == 4 && "1".equals(body.optString("sc")) && body.optInt("p") >= 2) {
                        return true;
                    }
                }
                if (System.currentTimeMillis() > nextScroll[0]) {
                    list.smoothScrollBy(0, 300 * direction[0]);
                    direction[0] = -direction[0];
                    nextScroll[0] = System.currentTimeMillis() + 3000;
                }
                return false;
            }
        });

        // Pausing, stopping and destroying the screen sends the leave report, p4 11, which must
        // carry sec.
        controller.pause().stop().destroy();
        assertTrue(awaitReceived("api/v7/ucenter/lite_data_report", "p4", 11).has("sec"));
    }
}
