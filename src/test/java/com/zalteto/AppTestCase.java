package com.zalteto;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.zalteto.utils.ClickUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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

    @Before
    public void startServer() throws Exception {
        resetProcessState();
        server = StubServer.start(new File(System.getProperty("stubs.catalog", "stubs/catalog"), "catalog.json"));
        System.setProperty("zalteto.api.base", server.baseUrl());
        System.setProperty("zalteto.framework.url", server.baseUrl() + "framework.zip");
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Tells the registered receivers the network state, as the system's sticky connectivity
     * broadcast does when they register.
     */
    protected void announceNetwork() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        server.close();
    }

    /** Runs the main looper until the condition holds, waiting for the app's background threads. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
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
    }
}
