// Stand-in for the game-center server and its CDN, which can't be reached from here. A small HTTP
// server on 127.0.0.1 that speaks the app's wire format and does the server's work from its state
// and its input: the catalog comes from a JSON file, members, favorites and play history are kept
// in memory, and every report it receives is kept so that a test can read it.
package stubserver;

import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalteto.utils.Codec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer implements AutoCloseable {
    private static final String API = "api/v7/ucenter/";
    private static final int EVENT_SESSION_START = 5;

    private final HttpServer server;
    private final File root;
    private final JSONObject catalog;
    private final Map<String, List<JSONObject>> received = new HashMap<>();
    /** Member id by device (uuid, android id and advertising id). */
    private final Map<String, String> members = new HashMap<>();
    /** Per member: favorite game ids with the second each was added, in order of adding. */
    private final Map<String, LinkedHashMap<String, Long>> favorites = new HashMap<>();
    /** Per member: started game ids with how often and when last, most recent last. */
    private final Map<String, LinkedHashMap<String, long[]>> histories = new HashMap<>();

    private StubServer(File catalogFile) throws Exception {
        root = catalogFile.getParentFile();
        catalog = new JSONObject(new String(Files.readAllBytes(catalogFile.toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on a free port of 127.0.0.1 with the catalog in the given file. */
    public static StubServer start(File catalogFile) throws Exception {
        return new StubServer(catalogFile);
    }

    /** The server's base URL, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * The decoded bodies received on a path such as "api/v7/ucenter/userinfo", oldest first; a
     * file fetch counts with an empty body.
     */
    public synchronized List<JSONObject> received(String path) {
        List<JSONObject> bodies = received.get(path);
        return bodies == null ? new ArrayList<JSONObject>() : new ArrayList<>(bodies);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            if (path.startsWith("files/") || path.equals("framework.zip")) {
                record(path, new JSONObject());
            }
            if (path.startsWith("files/")) {
                File file = new File(root, path);
                send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
                return;
            }
            if (path.equals("framework.zip")) {
                send(exchange, 200, zip(new File(root, "framework")));
                return;
            }
            Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(form(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            JSONObject body;
            if (params.containsKey("data")) {
                body = new JSONObject(URLDecoder.decode(Codec.decode(params.get("data")), "UTF-8"));
            } else if (params.containsKey("mgc")) {
                body = new JSONObject(new String(Base64.decode(params.get("mgc"), Base64.DEFAULT), StandardCharsets.UTF_8));
            } else {
                body = new JSONObject();
            }
            JSONObject reply;
            synchronized (this) {
                record(path, body);
                reply = answer(path, body);
            }
            send(exchange, 200, Codec.encode(URLEncoder.encode(reply.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized void record(String path, JSONObject body) {
        List<JSONObject> bodies = received.get(path);
        if (bodies == null) {
            bodies = new ArrayList<>();
            received.put(path, bodies);
        }
        bodies.add(body);
    }

    private JSONObject answer(String path, JSONObject body) throws Exception {
        switch (path) {
            case API + "gameCenter":
                JSONArray games = new JSONArray();
                for (int i = 0; i < catalog.getJSONArray("games").length(); i++) {
                    games.put(withUrls(catalog.getJSONArray("games").getJSONObject(i)));
                }
                return ok(new JSONObject().put("gameList", games).put("appConf", withUrls(catalog.getJSONObject("appConf"))));
            case API + "userinfo":
                String device = body.optString("uuid") + "|" + body.optString("aid") + "|" + body.optString("gaid");
                if (!members.containsKey(device)) {
                    members.put(device, String.valueOf(10001 + members.size()));
                }
                return ok(new JSONObject().put("id", members.get(device)));
            case API + "favorite":
                String member = body.optString("member_id");
                if (!members.containsValue(member) || game(body.optString("game_id")) == null) {
                    return error(404, "unknown member or game");
                }
                LinkedHashMap<String, Long> favs = favorites(member);
                if ("1".equals(body.optString("type"))) {
                    favs.put(body.optString("game_id"), System.currentTimeMillis() / 1000);
                } else {
                    favs.remove(body.optString("game_id"));
                }
                return ok(new JSONObject());
            case API + "history":
                return history(body.optString("member_id"));
            case API + "sceneGameMaterial":
                JSONObject scene = catalog.getJSONObject("scenes").optJSONObject(body.optString("scene_id"));
                if (scene == null) {
                    return error(404, "unknown scene");
                }
                JSONObject game = withUrls(game(scene.getString("game_id")));
                return ok(withUrls(scene).put("game_name", game.getString("name")).put("game_icon", game.getString("icon"))
                        .put("packageurl", game.getString("packageurl")));
            case API + "lite_data_report":
            case API + "lite_delay_data_report":
                String uid = body.optString("uid");
                if (body.optInt("p4") == EVENT_SESSION_START && members.containsValue(uid) && game(body.optString("gid")) != null) {
                    LinkedHashMap<String, long[]> history = histories.get(uid);
                    if (history == null) {
                        history = new LinkedHashMap<>();
                        histories.put(uid, history);
                    }
                    long[] played = history.remove(body.optString("gid"));
                    history.put(body.optString("gid"), new long[]{played == null ? 1 : played[0] + 1, body.optLong("p5")});
                }
                return ok(new JSONObject());
            case API + "cash_report":
            case API + "data_report":
            case "api/v7/ad/show_dot":
            case "api/v7/ad/click_dot":
                return ok(new JSONObject());
            default:
                return error(404, "no such api");
        }
    }

    private JSONObject history(String member) throws Exception {
        if (!members.containsValue(member)) {
            return error(404, "unknown member");
        }
        LinkedHashMap<String, Long> favs = favorites(member);
        JSONArray favList = new JSONArray();
        for (Map.Entry<String, Long> fav : favs.entrySet()) {
            long[] played = histories.containsKey(member) ? histories.get(member).get(fav.getKey()) : null;
            favList.put(record(fav.getKey(), played, true).put("create_time", fav.getValue()));
        }
        JSONArray historyList = new JSONArray();
        if (histories.containsKey(member)) {
            for (Map.Entry<String, long[]> played : histories.get(member).entrySet()) {
                historyList.put(record(played.getKey(), played.getValue(), favs.containsKey(played.getKey())));
            }
        }
        return ok(new JSONObject().put("favList", favList).put("historyList", historyList));
    }

    /** A game as the history and favorite lists carry it; is_con is 1 for a favorite, 2 otherwise. */
    private JSONObject record(String gameId, long[] played, boolean favorite) throws Exception {
        JSONObject game = withUrls(game(gameId));
        return new JSONObject().put("id", Integer.parseInt(gameId)).put("name", game.getString("name"))
                .put("icon", game.getString("icon")).put("packageurl", game.getString("packageurl"))
                .put("version", game.getString("version")).put("is_con", favorite ? 1 : 2)
                .put("frequency", played == null ? 0 : played[0]).put("last_play_time", played == null ? 0 : played[1])
                .put("play_time", 0);
    }

    private LinkedHashMap<String, Long> favorites(String member) {
        if (!favorites.containsKey(member)) {
            favorites.put(member, new LinkedHashMap<String, Long>());
        }
        return favorites.get(member);
    }

    private JSONObject game(String id) throws Exception {
        JSONArray games = catalog.getJSONArray("games");
        for (int i = 0; i < games.length(); i++) {
            if (games.getJSONObject(i).getString("id").equals(id)) {
                return games.getJSONObject(i);
            }
        }
        return null;
    }

    /** A copy whose file paths are URLs of this server. */
    private JSONObject withUrls(JSONObject source) throws Exception {
        JSONObject copy = new JSONObject(source.toString());
        for (String key : toList(copy.names())) {
            String value = copy.optString(key);
            if (value.startsWith("files/")) {
                copy.put(key, baseUrl() + value);
            }
        }
        return copy;
    }

    private static List<String> toList(JSONArray names) {
        List<String> list = new ArrayList<>();
        for (int i = 0; names != null && i < names.length(); i++) {
            list.add(names.optString(i));
        }
        return list;
    }

    private static JSONObject ok(JSONObject data) throws Exception {
        return new JSONObject().put("code", 200).put("msg", "").put("data", data);
    }

    private static JSONObject error(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : folder.listFiles()) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
