/*
 * Tests how GameDataParser groups a game list into display rows and keeps the app config, then
 * checks that the game center shows preloaded games from CacheStore without a server request. A
 * game with cover_type 1 takes a row of its own. Other games pair up, and a pending single closes
 * when a wide game follows it. getAppConfig and findGameById are read after parseGameList, so the
 * parser keeps what it last parsed.
 */
package com.zalteto.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.zalteto.AppTestCase;
import com.zalteto.R;
import com.zalteto.activity.GameCenterActivity;
import com.zalteto.model.GameBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class GameDataParserTest extends AppTestCase {

    private static JSONObject game(String id, String coverType, String recommend) throws Exception {
        return new JSONObject().put("id", id).put("name", "Game " + id).put("cover_type", coverType).put("is_recommend", recommend);
    }

    /**
     * Renders groups as [x,y][z]. indexOf finds each bean's place, which works because the beans
     * in a group are distinct objects.
     */
    private static String ids(List<List<GameBean>> groups) {
        StringBuilder text = new StringBuilder();
        for (List<GameBean> group : groups) {
            text.append('[');
            for (GameBean game : group) {
                text.append(game.gameId).append(group.indexOf(game) < group.size() - 1 ? "," : "");
            }
            text.append(']');
        }
        return text.toString();
    }

    @Test
    public void wideGamesTakeARowOfTheirOwnAndOthersFillRowsOfTwo() throws Exception {
        // Eight games: a to g are recommended, d and h are wide (cover_type 1).
        JSONArray list = new JSONArray().put(game("a", "0", "1")).put(game("b", "0", "1")).put(game("c", "0", "1"))
                .put(game("d", "1", "1")).put(game("e", "0", "1")).put(game("f", "0", "1")).put(game("g", "0", "1"))
                .put(game("h", "1", "0"));
        JSONObject data = new JSONObject().put("gameList", list)
                .put("appConf", new JSONObject().put("gameID", "e").put("recom_switch", "1"));

        // Trace: a and b pair; c has no partner before wide d, so it closes alone; d stands alone;
        // e and f pair; g is cut off by wide h; h stands alone.
        assertEquals("[a,b][c][d][e,f][g][h]", ids(GameDataParser.parseGameList(data)));
        // Seven of the eight games are flagged, so the cap decides the count and not the flag.
        assertEquals("only the first six recommended games", 6, GameDataParser.getAppConfig().recomList.size());
        // The gameID e in appConf selects the config's game bean from the parsed list.
        assertEquals("e", GameDataParser.getAppConfig().gameBean.gameId);
        assertNull(GameDataParser.parseGameList(null));
        assertNull(GameDataParser.findGameById("zz"));
    }

    @Test
    public void preloadedGamesAreShownWithoutAskingTheServer() throws Exception {
        List<String> preload = new ArrayList<>();
        preload.add(game("201", "0", "0").toString());
        preload.add(game("202", "1", "0").toString());
        // A non-JSON entry mixed in with the valid ones; the adapter still ends up with three
        // items and no gameCenter request is made.
        preload.add("not a game");
        CacheStore.getInstance(app).putJSONArray("GAME_CENTER_PRE_LOAD", new JSONArray(preload));

        GameCenterActivity activity = startGameCenter(new Intent());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rv_game_list)).getAdapter().getItemCount());
        assertTrue(server.received("api/v7/ucenter/gameCenter").isEmpty());
        // The p4 2 report still goes out when the list came from the preload.
        awaitReceived("api/v7/ucenter/lite_data_report", "p4", 2);
    }
}
