/*
 * Tests how the game center syncs a member with the test server. A first start sends a userinfo
 * request and stores the member id it gets back. A later start with a stored member id skips
 * userinfo, asks for history and refills the HistoryGameDao and FavoriteGameDao tables from the
 * reply. Each test starts GameCenterActivity and waits for its requests before reading CacheStore
 * keys, Leto's report parameters or the tables.
 */
package com.zalteto.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.vallavan.lib.leto.Leto;
import com.zalteto.AppTestCase;
import com.zalteto.R;
import com.zalteto.activity.GameCenterActivity;
import com.zalteto.db.FavoriteGameDao;
import com.zalteto.db.HistoryGameDao;
import com.zalteto.model.GameBean;
import com.zalteto.model.PlayRecord;
import com.zalteto.utils.CacheStore;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;

public class SyncTest extends AppTestCase {

    /**
     * Sets only the id and name; the tests use it to plant a local row (id 106) that the server's
     * history does not contain.
     */
    private static GameBean game(String id, String name) {
        GameBean game = new GameBean();
        game.gameId = id;
        game.name = name;
        return game;
    }

    @Test
    public void theFirstLoadRegistersTheMemberAndTellsTheSdk() throws Exception {
        GameCenterActivity center = startGameCenter(new Intent());
        // The checks below read stored ids and the SDK parameters, so they run only after the sync
        // this call waits for.
        awaitHistorySync(center);
        CacheStore store = CacheStore.getInstance(app);

        JSONObject userinfo = server.received("api/v7/ucenter/userinfo").get(0);
        // The uuid sent to userinfo must be the DISTINCT_ID already kept in CacheStore.
        assertEquals(store.getString("DISTINCT_ID"), userinfo.getString("uuid"));
        assertEquals("5f2c0a9e1b7d4c36", userinfo.getString("aid"));
        assertEquals("no Play services here, so no advertising id", "", userinfo.optString("gaid"));
        assertEquals("10001", store.getString("MEMBER_ID"));
        // The member id 10001 that userinfo returned is the id the history request is then sent
        // with.
        awaitReceived("api/v7/ucenter/history", "member_id", "10001");

        // Leto's report parameters must carry the same member, distinct and session ids as the
        // game center; gaid and ip are only checked to be present.
        Map<String, String> params = Leto.getReportParms();
        assertEquals("10001", params.get("member_id"));
        assertEquals(store.getString("DISTINCT_ID"), params.get("distinct_id"));
        assertEquals(store.getString("GAME_CENTER_LUNCH_SESSION_ID"), params.get("session_id"));
        assertEquals("5f2c0a9e1b7d4c36", params.get("aid"));
        assertTrue(params.containsKey("gaid"));
        assertTrue(params.containsKey("ip"));
    }

    @Test
    public void withAMemberKeptHistoryIsAskedDirectlyAndReplacesTheTables() throws Exception {
        GameCenterActivity first = startGameCenter(new Intent());
        awaitHistorySync(first);
        tap(((RecyclerView) first.findViewById(R.id.rv_game_list)).findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.rv_root_left));
        tap(button(openStartedGame(), "Favorite"));
        awaitReceived("api/v7/ucenter/favorite", "game_id", "101");
        // The report is kept because its p5 value is later expected as the history row's last play
        // time.
        final JSONObject started = awaitReceived("api/v7/ucenter/lite_data_report", "p4", 5, "gid", "101", "uid", "10001");
        first.finish();
        // Adds a row the server does not know about. After the second sync each table must hold
        // exactly one row, so this row is replaced and not merged.
        new HistoryGameDao(app).addGameInfo(game("106", "Word Garden"));

        GameCenterActivity second = startGameCenter(new Intent());
        awaitHistorySync(second);
        // The tables are filled after the reply arrives, so the test polls until both hold one
        // row.
        waitFor("the server's history", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new HistoryGameDao(app).getHistory().size() == 1 && new FavoriteGameDao(app).getFavorites().size() == 1;
            }
        });
        // There is one userinfo request across both starts, because the second start already had
        // MEMBER_ID and went straight to history; that makes two history requests in all.
        assertEquals(1, server.received("api/v7/ucenter/userinfo").size());
        assertEquals(2, received("api/v7/ucenter/history", "member_id", "10001").size());

        PlayRecord played = new HistoryGameDao(app).getHistory().get(0);
        assertEquals(101, played.getGameId());
        assertEquals("Fruit Slash", played.getName());
        assertEquals(server.baseUrl() + "files/icon_101.png", played.getIcon());
        assertEquals(server.baseUrl() + "files/game_101.zip", played.getPackageUrl());
        assertEquals("1.0.3", played.getVersion());
        assertEquals(1, played.getFrequency());
        assertEquals(started.getLong("p5"), played.getLastPlayTime());
        // A favorite state of 1 on the history row agrees with the single favorites row for game
        // 101.
        assertEquals(1, played.getFavoriteState());
        List<PlayRecord> favorites = new FavoriteGameDao(app).getFavorites();
        assertEquals(101, favorites.get(0).getGameId());
        assertTrue(favorites.get(0).getCreateTime() > 0);
    }

    @Test
    public void anErrorReplyLeavesTheTablesAsTheyWere() throws Exception {
        // The member id is planted before the start, so userinfo is skipped (checked at the end)
        // and history is asked with 99999, which the test expects to get an error reply.
        CacheStore.getInstance(app).putString("MEMBER_ID", "99999");
        new HistoryGameDao(app).addGameInfo(game("106", "Word Garden"));
        startGameCenter(new Intent());
        awaitReceived("api/v7/ucenter/history", "member_id", "99999");
        // A failed reply gives no request to wait on, so the test sleeps and then drains the main
        // looper. Any table update then runs before the check that row 106 is unchanged.
        Thread.sleep(500);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Word Garden", new HistoryGameDao(app).getGame("106").getName());
        assertTrue(server.received("api/v7/ucenter/userinfo").isEmpty());
    }
}
