/*
 * Turns the server's game JSON into GameBean rows for a list UI and keeps static caches that the
 * lookup methods read. parseGameList is the entry point: it rebuilds the allGames and
 * recommendList caches, groups games into rows, then calls parseAppConfig, which needs allGames
 * already filled to resolve the guide game. parsePreloadGames wraps a list of game JSON strings
 * and sends them through the same path. getCachedGames, findGameById and getAppConfig only read
 * what the last parse left; before any parse they see empty lists and a null config.
 */
package com.zalteto.utils;

import android.content.Context;
import android.text.TextUtils;

import com.vallavan.lib.leto.Leto;
import com.zalteto.model.AppConfig;
import com.zalteto.model.GameBean;
import com.zalteto.single.SgGameInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameDataParser {
    /**
     * Holds up to 6 games flagged is_recommend, in input order; AppConfig.recomList points to this
     * same list, so clearing it on the next parse also empties the list an older AppConfig holds.
     */
    private static List<GameBean> recommendList = new ArrayList<>();
    /**
     * Every game from the last parseGameList call, in input order; read by the guide lookup,
     * getCachedGames and findGameById.
     */
    private static List<GameBean> allGames = new ArrayList<>();
    /**
     * Replaced by a fresh object each time parseAppConfig runs; stays null until then, and keeps
     * its old value if a parse fails before reaching it.
     */
    private static AppConfig appConfig;

    // 解析游戏列表
    public static ArrayList<List<GameBean>> parseGameList(JSONObject data) {
        // Null input returns null and leaves the caches alone; otherwise they are cleared first,
        // so a parse that fails midway leaves them partly filled.
        if (data == null) {
            return null;
        } else {
            recommendList.clear();
            allGames.clear();
            ArrayList<List<GameBean>> gameList = new ArrayList<>();
            ArrayList<GameBean> normalGameList = new ArrayList<>();
            ArrayList<GameBean> bigGameList = new ArrayList<>();
            try {
                if (data.has("gameList")) {
                    JSONArray gameListJson = data.optJSONArray("gameList");
                    // optJSONArray gives null when gameList is not an array; that returns null
                    // after the caches were cleared and without parsing appConf.
                    if (gameListJson == null) {
                        return null;
                    }
                    for (int i = 0; i < gameListJson.length(); ++i) {
                        JSONObject gameJson = gameListJson.getJSONObject(i);
                        if (gameJson != null) {
                            GameBean game = new GameBean();
                            if (gameJson.has("listorder")) {
                                game.listOrder = gameJson.getString("listorder");
                            }
                            if (gameJson.has("cover_type")) {
                                game.coverType = gameJson.getString("cover_type");
                            }
                            if (gameJson.has("id")) {
                                game.gameId = gameJson.getString("id");
                            }
                            if (gameJson.has("name")) {
                                game.name = gameJson.getString("name");
                            }
                            if (gameJson.has("icon")) {
                                game.icon = gameJson.getString("icon");
                            }
                            if (gameJson.has("icon_bottom")) {
                                game.iconBottom = gameJson.getString("icon_bottom");
                            }
                            if (gameJson.has("subscript")) {
                                game.subscript = gameJson.getString("subscript");
                            }
                            if (gameJson.has("cover_bottom")) {
                                game.coverBottom = gameJson.getString("cover_bottom");
                            }
                            if (gameJson.has("onlineNums")) {
                                game.onlineNums = gameJson.getString("onlineNums");
                            }
                            if (gameJson.has("packageurl")) {
                                game.packageUrl = gameJson.getString("packageurl");
                            }
                            if (gameJson.has("version")) {
                                game.version = gameJson.getString("version");
                            }
                            allGames.add(game);
                            // Cover type "1" gets a row of its own, first flushing any pending
                            // normal row; other games fill rows of at most 2. Types 0,0,0,1,0 give
                            // rows [g0,g1], [g2], [g3], [g4].
                            if ("1".equals(game.coverType)) {
                                if (normalGameList.size() > 0) {
                                    // clone keeps a snapshot of the row before clear empties the
                                    // reused buffer.
                                    gameList.add((List<GameBean>) normalGameList.clone());
                                    normalGameList.clear();
                                }
                                bigGameList.add(game);
                                gameList.add((List<GameBean>) bigGameList.clone());
                                bigGameList.clear();
                            } else {
                                if (normalGameList.size() < 2) {
                                    normalGameList.add(game);
                                } else {
                                    gameList.add((List<GameBean>) normalGameList.clone());
                                    normalGameList.clear();
                                    normalGameList.add(game);
                                }
                            }
                            // Only the first 6 recommended games are kept here; later ones still
                            // appear in allGames and the rows.
                            if (gameJson.has("is_recommend") && "1".equals(gameJson.getString("is_recommend"))) {
                                if (recommendList.size() < 6) {
                                    recommendList.add(game);
                                }
                            }
                        }
                    }
                    // Flushes a trailing row of one or two normal games.
                    if (normalGameList.size() > 0) {
                        gameList.add((List<GameBean>) normalGameList.clone());
                        normalGameList.clear();
                    }
                }
                // Runs after the loop because the guide game is looked up in allGames; also runs
                // when gameList is absent, in which case no guide game can match.
                parseAppConfig(data);
            } catch (Exception e) {
                // A JSON error is logged and the rows built so far are returned, so callers get a
                // partial list rather than null.
                LogUtil.logError(e.getMessage());
            }

            return gameList;
        }
    }

    // 解析预加载的游戏：每一项是一个游戏的 JSON，与 gameList 中的相同
    public static ArrayList<List<GameBean>> parsePreloadGames(List<String> games) {
        // Null or empty input returns null and leaves the caches from any earlier parse untouched.
        if (games == null || games.isEmpty()) {
            return null;
        }
        JSONArray gameList = new JSONArray();
        for (String game : games) {
            try {
                // A string that is not valid JSON is logged and dropped, so the remaining games
                // still parse.
                gameList.put(new JSONObject(game));
            } catch (Exception e) {
                LogUtil.logError(e.getMessage());
            }
        }
        try {
            // Wrapping the array under gameList runs the full parseGameList path, which clears the
            // caches and, with no appConf key, leaves an empty AppConfig.
            return parseGameList(new JSONObject().put("gameList", gameList));
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
            return null;
        }
    }

    // 解析游戏参数
    public static SgGameInfo parseGameInfo(JSONObject jsonObject) throws JSONException {
        // Null input returns null; absent keys keep the SgGameInfo defaults, and a JSONException
        // from getString is rethrown unchanged through sneakyThrow, matching the throws clause.
        try {
            if (jsonObject != null) {
                SgGameInfo gameInfo = new SgGameInfo();
                if (jsonObject.has("game_id")) {
                    gameInfo.gameId = jsonObject.getString("game_id");
                }
                if (jsonObject.has("game_name")) {
                    gameInfo.gameName = jsonObject.getString("game_name");
                }
                if (jsonObject.has("game_icon")) {
                    gameInfo.icon = jsonObject.getString("game_icon");
                }
                if (jsonObject.has("packageurl")) {
                    gameInfo.packageurl = jsonObject.getString("packageurl");
                }
                if (jsonObject.has("publicity")) {
                    gameInfo.publicity = jsonObject.getString("publicity");
                }
                if (jsonObject.has("material_url")) {
                    gameInfo.material_url = jsonObject.getString("material_url");
                }
                if (jsonObject.has("material_id")) {
                    gameInfo.material_id = jsonObject.getString("material_id");
                }
                if (jsonObject.has("scene_type")) {
                    gameInfo.scene_type = jsonObject.getString("scene_type");
                }
                return gameInfo;
            } else {
                return null;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private static void parseAppConfig(JSONObject data) {
        try {
            // Replaced before data is read, so null data or a missing appConf key still leaves a
            // fresh AppConfig rather than the previous one.
            appConfig = new AppConfig();
            if (data == null) {
                return;
            }
            if (data.has("appConf")) {
                JSONObject appConfigJson = data.getJSONObject("appConf");
                if (appConfigJson.has("hasGuide")) {
                    appConfig.hasGuide = appConfigJson.getString("hasGuide");
                }
                if (appConfigJson.has("gameID")) {
                    String showGuideGameId = appConfigJson.getString("gameID");
                    if (!TextUtils.isEmpty(showGuideGameId)) {
                        // The scan does not stop at a match, so if ids repeat the last matching
                        // game wins.
                        for (GameBean gameBean : allGames) {
                            if (showGuideGameId.equals(gameBean.gameId)) {
                                appConfig.gameBean = gameBean;
                            }
                        }
                    }
                }
                if (appConfigJson.has("localEmptyUrl")) {
                    appConfig.localEmptyUrl = appConfigJson.getString("localEmptyUrl");
                }
                if (appConfigJson.has("play_game_num")) {
                    appConfig.playGameNum = appConfigJson.getString("play_game_num");
                }
                if (appConfigJson.has("recom_switch")) {
                    appConfig.recomSwitch = appConfigJson.getString("recom_switch");
                }
                if (appConfigJson.has("content")) {
                    appConfig.recomContent = appConfigJson.getString("content");
                }
                // Set only when appConf is present; the list object is shared with recommendList.
                appConfig.recomList = recommendList;
            }
        } catch (Throwable e) {
            // A wrong-typed appConf surfaces as the original JSONException, which parseGameList's
            // handler logs.
            throw sneakyThrow(e);
        }
    }

    /**
     * Keeps the games of allGames, in their order, whose id appears in Leto's cache list; returns
     * an empty list, never null, when either side is empty.
     */
    public static List<GameBean> getCachedGames(Context context) {
        List<GameBean> cachedGames = new ArrayList<>();
        if (allGames != null && allGames.size() > 0) {
            List<String> gameIds = Leto.getInstance().getCacheGameList(context);
            if (gameIds != null && gameIds.size() > 0) {
                for (GameBean item : allGames) {
                    if (gameIds.contains(item.gameId)) {
                        cachedGames.add(item);
                    }
                }
            }
        }
        return cachedGames;
    }

    /**
     * gameId must be non-null because equals is called on it; returns the first match in allGames,
     * or null.
     */
    public static GameBean findGameById(String gameId) {
        if (allGames != null && allGames.size() > 0) {
            for (GameBean gameBean : allGames) {
                if (gameId.equals(gameBean.gameId)) {
                    return gameBean;
                }
            }
        }
        return null;
    }

    /**
     * Null until the first parse that reaches parseAppConfig.
     */
    public static AppConfig getAppConfig() {
        return appConfig;
    }

    // 不声明地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked Throwable escape without a throws clause; the
        // RuntimeException return type only lets callers write throw sneakyThrow(e), and it never
        // returns.
        throw (T) thrown;
    }
}
