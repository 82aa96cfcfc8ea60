package com.zalteto;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.vallavan.lib.leto.main.LetoActivity;
import com.zalteto.activity.GameCenterActivity;
import com.zalteto.utils.ClickUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

/**
 * Runs each test against a fresh stub server, with the app's settings pointed at it, and with the
 * process-wide state the app keeps in static fields cleared, as a new process would have it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRegisteringContext.class)
public abstract class AppTestCase {
    protected StubServer server;
    protected Application app;

    private static final File CATALOG = new File(System.getProperty("stubs.catalog", "stubs/catalog"), "catalog.json");

    @Before
    public void startServer() throws Exception {
        resetProcessState();
        startServer(CATALOG);
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c0a9e1b7d4c36");
    }

    /** Starts the app again, as a new process would, against a new server with the same catalog. */
    protected void restartApp() throws Exception {
        server.close();
        startServer(CATALOG);
        setStatic(StartGame.class, "context", null);
        StartGame.getInstance().init(app);
    }

    private void startServer(File catalog) throws Exception {
        server = StubServer.start(catalog);
        System.setProperty("zalteto.api.base", server.baseUrl());
        System.setProperty("zalteto.framework.url", server.baseUrl() + "framework.zip");
    }

    /** The sample catalog, to change for a test. */
    protected static JSONObject catalog() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(CATALOG.toPath()), StandardCharsets.UTF_8));
    }

    /** Restarts the server with another catalog (its files are not served). */
    protected void useCatalog(JSONObject catalog) throws Exception {
        server.close();
        File file = File.createTempFile("catalog", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), catalog.toString().getBytes(StandardCharsets.UTF_8));
        startServer(file);
    }

    /**
     * Tells the registered receivers the network state, as the system's sticky connectivity
     * broadcast does when they register.
     */
    protected void announceNetwork() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the app's background threads finish while this test's app is still the current one, so
     * that none reaches into the next test. A guide still on screen would wait five seconds before
     * it dismisses itself; its wait is cut short.
     */
    @After
    public void stopServer() throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (appThreadsBusy() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        server.close();
    }

    /** Whether a thread other than the test's own runs the app's code; a guide's wait is cut short. */
    protected static boolean appThreadsBusy() {
        boolean busy = false;
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getKey() == Thread.currentThread() ? new StackTraceElement[0] : thread.getValue()) {
                if (frame.getClassName().equals("com.zalteto.gamecenter.GuideTask")) {
                    thread.getKey().interrupt();
                }
                busy |= frame.getClassName().startsWith("com.zalteto.");
            }
        }
        return busy;
    }

    /** Starts the game center as the launcher does and waits until its list is shown. */
    protected GameCenterActivity startGameCenter(Intent intent) throws Exception {
        final GameCenterActivity activity = Robolectric.buildActivity(GameCenterActivity.class, intent).setup().get();
        announceNetwork();
        final RecyclerView list = activity.findViewById(R.id.rv_game_list);
        waitFor("the game list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 1;
            }
        });
        return activity;
    }

    /** Waits until the game center has taken the member's history from the server. */
    protected static void awaitHistorySync(GameCenterActivity activity) throws Exception {
        final Object fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        final Field synced = fragment.getClass().getDeclaredField("historyRequested");
        synced.setAccessible(true);
        waitFor("the history sync", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return synced.getBoolean(fragment);
            }
        });
    }

    /** Turns the device's network off or on and tells the registered receivers. */
    protected void setOnline(boolean online) {
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        if (online) {
            NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            connectivity.addNetwork(ShadowNetwork.newInstance(1), wifi);
            connectivity.setActiveNetworkInfo(wifi);
        } else {
            connectivity.clearAllNetworks();
            connectivity.setActiveNetworkInfo(null);
        }
        announceNetwork();
    }

    /** Opens the game screen the app asked for last, as the system would, and returns it. */
    protected LetoActivity openStartedGame() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && !LetoActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        if (intent == null) {
            fail("no game screen was started");
        }
        return Robolectric.buildActivity(LetoActivity.class, intent).setup().get();
    }

    /** Waits until the launcher holds one pinned shortcut and returns it. */
    protected ShortcutInfo awaitPinnedShortcut() throws Exception {
        final ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        waitFor("one pinned shortcut", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shortcuts.getPinnedShortcuts().size() == 1;
            }
        });
        return shortcuts.getPinnedShortcuts().get(0);
    }

    /** The game screen's button with the given word. */
    protected static View button(LetoActivity game, String word) {
        ViewGroup root = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof Button && word.equals(((Button) root.getChildAt(i)).getText().toString())) {
                return root.getChildAt(i);
            }
        }
        throw new AssertionError("no button " + word);
    }

    /**
     * Runs the main looper, its clock going as fast as the real one, until the condition holds,
     * waiting for the app's background threads.
     */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until the server has received a body on the path that holds all the given pairs. */
    protected JSONObject awaitReceived(final String path, final Object... pairs) throws Exception {
        final JSONObject[] found = new JSONObject[1];
        waitFor(path + " with " + java.util.Arrays.toString(pairs), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (JSONObject body : server.received(path)) {
                    if (matches(body, pairs)) {
                        found[0] = body;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    protected List<JSONObject> received(String path, Object... pairs) {
        List<JSONObject> bodies = server.received(path);
        for (int i = bodies.size() - 1; i >= 0; i--) {
            if (!matches(bodies.get(i), pairs)) {
                bodies.remove(i);
            }
        }
        return bodies;
    }

    private static boolean matches(JSONObject body, Object[] pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            if (!String.valueOf(pairs[i + 1]).equals(body.optString((String) pairs[i], null))) {
                return false;
            }
        }
        return true;
    }

    /** A tap, past the app's guard against double taps. */
    protected static void tap(View view) throws Exception {
        setStatic(ClickUtil.class, "lastClickTime", 0L);
        view.performClick();
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void resetProcessState() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(null);
        setStatic(com.vallavan.lib.leto.Leto.class, "instance", null);
        com.vallavan.lib.leto.Leto.isAdEnabled = true;
        setStatic(com.pelnefen.game.base.ad.AdManager.class, "instance", null);
        setStatic(com.zalteto.db.UserGamesOpenHelper.class, "instance", null);
        setStatic(com.zalteto.db.UserGamesOpenHelper.class, "database", null);
        setStatic(com.zalteto.db.DataTrackOpenHelper.class, "instance", null);
        setStatic(com.zalteto.db.DataTrackOpenHelper.class, "database", null);
        com.zalteto.db.DataTrackDao.lastTrackId = 0;
        setStatic(com.zalteto.utils.GameDataParser.class, "appConfig", null);
        ((List<?>) getStatic(com.zalteto.utils.GameDataParser.class, "allGames")).clear();
        ((List<?>) getStatic(com.zalteto.utils.GameDataParser.class, "recommendList")).clear();
        com.zalteto.service.PingService.pingResults.clear();
        com.zalteto.utils.EventReporter.gameStateMap.clear();
        setStatic(com.pelnefen.game.base.util.DialogUtil.class, "dialog", null);
    }
}
