/*
 * Tests EventReporter's lite reports, the stored retry path through DataTrackDao and DataReporter,
 * the device info on API requests, the installed-package report, PingService statistics and the
 * one-time framework download. Events are sent with reportEvent and read back from the test server
 * by path and p4 value. When sending fails, getFirstTrack returns three entries, and a restart or
 * flushPendingReports sends them to lite_delay_data_report. Several checks compare report fields
 * with the distinct, member and session ids kept in CacheStore.
 */
package com.zalteto.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;

import com.zalteto.AppTestCase;
import com.zalteto.StartGame;
import com.zalteto.db.DataTrackDao;
import com.zalteto.network.DataReporter;
import com.zalteto.service.PingService;

import java.io.File;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

public class ReportTest extends AppTestCase {
    private static final String REPORTS = "api/v7/ucenter/lite_data_report";

    @Test
    public void everyEventCarriesTheAppDeviceAndSessionFields() throws Exception {
        StartGame.getInstance().init(app);
        CacheStore store = CacheStore.getInstance(app);
        // Session start, stop and end produce p4 5, 6 and 9 in turn. The gs field of the start
        // report must match what gameStateMap holds for game 101.
        EventReporter.reportEvent(app, EventReporter.EVENT_SESSION_START, new JSONObject().put("gid", "101"));
        JSONObject start = awaitReceived(REPORTS, "p4", 5);
        assertEquals(EventReporter.gameStateMap.get("101"), start.getString("gs"));
        EventReporter.reportEvent(app, EventReporter.EVENT_SESSION_STOP, new JSONObject().put("gid", "101"));
        JSONObject stop = awaitReceived(REPORTS, "p4", 6);
        EventReporter.reportEvent(app, EventReporter.EVENT_SESSION_END, new JSONObject().put("gid", "101"));
        JSONObject end = awaitReceived(REPORTS, "p4", 9);

        assertEquals("com.zalteto", start.getString("p1"));
        assertEquals("1.0.27", start.getString("p2"));
        assertEquals("1.0.27", start.getString("p3"));
        // p5 is in seconds and must fall within a minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - start.getLong("p5")) < 60);
        assertEquals("5f2c0a9e1b7d4c36", start.getString("p7"));
        assertEquals("1001", start.getString("p8"));
        assertTrue(start.has("p9"));
        assertEquals(store.getString("GAME_CENTER_LUNCH_SESSION_ID"), start.getString("sid"));
        assertEquals("0", start.getString("ist"));
        assertEquals(store.getString("DISTINCT_ID"), start.getString("fid"));
        // Before a member id exists, the report carries fid (the distinct id) and no uid. Once
        // MEMBER_ID is set below, it carries uid and drops fid.
        assertFalse(start.has("uid"));
        // stp grows from start to stop, and both later events carry sec.
        assertTrue(stop.getInt("stp") > start.getInt("stp"));
        assertTrue(stop.has("sec"));
        assertTrue(end.has("sec"));

        store.putString("MEMBER_ID", "10001");
        EventReporter.reportEvent(app, EventReporter.EVENT_TYPE_10, new JSONObject());
        JSONObject member = awaitReceived(REPORTS, "p4", 10);
        assertEquals("10001", member.getString("uid"));
        assertFalse(member.has("fid"));
    }

    @Test
    public void withTheServerDownReportsWaitAndGoOutOnTheNextStart() throws Exception {
        StartGame.getInstance().init(app);
        // With the server closed the report cannot go out, and the test waits until DataTrackDao
        // holds it.
        server.close();
        EventReporter.reportEvent(app, EventReporter.EVENT_TYPE_10, new JSONObject().put("scid", "7"));
        waitFor("the stored report", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new DataTrackDao(app).getFirstTrack().size() == 3;
            }
        });

        // After the restart the kept report goes to the delayed endpoint with its scid intact, and
        // the table empties once it is sent.
        restartApp();
        JSONObject sent = awaitReceived("api/v7/ucenter/lite_delay_data_report", "p4", 10, "scid", "7");
        assertEquals("com.zalteto", sent.getString("p1"));
        waitFor("the emptied table", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new DataTrackDao(app).getFirstTrack().isEmpty();
            }
        });
    }

    @Test
    public void aRetryTheServerRefusesKeepsTheReport() throws Exception {
        StartGame.getInstance().init(app);
        // Reports now go under files/, which is why the retry is looked for at
        // files/api/v7/ucenter/lite_delay_data_report.
        DataReporter.baseUrl = server.baseUrl() + "files/"; // answers every report with 404
        EventReporter.reportEvent(app, EventReporter.EVENT_TYPE_10, new JSONObject().put("scid", "7"));
        waitFor("the stored report", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new DataTrackDao(app).getFirstTrack().size() == 3;
            }
        });

        new DataTrackDao(app).loadLastId();
        DataReporter.flushPendingReports();
        waitFor("the refused retry", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait also requires the app's threads to be idle, so the table check runs
                // after the refused reply was handled; the three entries must still be there.
                return server.received("files/api/v7/ucenter/lite_delay_data_report").size() == 1 && !appThreadsBusy();
            }
        });
        assertEquals(3, new DataTrackDao(app).getFirstTrack().size());
    }

    @Test
    public void everyApiRequestCarriesTheDeviceInfoWithItsOwnParams() throws Exception {
        startGameCenter(new Intent());
        // Read without waiting, so the request has already arrived when startGameCenter returns.
        JSONObject request = server.received("api/v7/ucenter/gameCenter").get(0);

        assertEquals("1001", request.getString("app_id"));
        assertEquals("com.zalteto", request.getString("packganame"));
        assertEquals(CacheStore.getInstance(app).getString("DISTINCT_ID"), request.getJSONObject("member").getString("uuid"));
        assertEquals("5f2c0a9e1b7d4c36", request.getJSONObject("member").getString("aid"));
        assertEquals("1.0.27", request.getJSONObject("sdk").getString("sdk_vn"));
        assertEquals("com.zalteto", request.getJSONObject("sdk").getString("app_pkg"));
        assertEquals(android.os.Build.MODEL, request.getJSONObject("device").getString("model"));
    }

    /**
     * Registers a package with Robolectric's package manager so the installed-package report can
     * see it.
     */
    private void install(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Joins the pkg_name of each entry in event_info.pkgs, separated by spaces.
     */
    private static String names(JSONObject report) throws Exception {
        JSONArray packages = report.getJSONObject("event_info").getJSONArray("pkgs");
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < packages.length(); i++) {
            names.append(packages.getJSONObject(i).getString("pkg_name")).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void installedPackagesGoOnceAndLaterOnlyTheNewOnes() throws Exception {
        install("com.example.puzzle");
        // com.android.vending is installed too, but it must be left out of the report while the
        // example package is included.
        install("com.android.vending");
        StartGame.getInstance().init(app);
        JSONObject first = awaitReceived("api/v7/ucenter/data_report");
        assertTrue(names(first).contains("com.example.puzzle"));
        assertFalse(names(first).contains("com.android.vending"));
        assertEquals("1001", first.getJSONObject("event_info").getString("type"));
        // INSTALLED_PACKAGES is written after the first report. Once it exists, a restart with one
        // more package reports only that new package.
        waitFor("the kept packages", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CacheStore.getInstance(app).getJSONArray("INSTALLED_PACKAGES") != null;
            }
        });

        install("com.example.racer");
        restartApp();
        assertEquals("com.example.racer", names(awaitReceived("api/v7/ucenter/data_report")));
    }

    @Test
    public void pingStatsMeasureBothHostsAndJoinTheDeviceInfo() throws Exception {
        StartGame.getInstance().init(app);
        // init starts PingService; its intent carries ping_config with both target hosts.
        Intent ping = shadowOf(app).getNextStartedService();
        JSONObject config = new JSONObject(ping.getStringExtra("ping_config"));
        assertEquals("127.0.0.1", config.getString("standard_ip"));
        assertEquals("127.0.0.1", config.getString("cdn_ip"));
        ServiceController<PingService> service = Robolectric.buildService(PingService.class, ping).create().startCommand(0, 1);
        // The first start's handler is read by reflection before the second start, so the test can
        // see that it has no message 123 left queued.
        Handler firstLoop = ReflectionHelpers.getField(service.get(), "handler");
        service.startCommand(0, 2);
        assertFalse("a second start leaves one ping loop", firstLoop.hasMessages(123));
        waitFor("the ping stats", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PingService.getPingSummary() != null;
            }
        });
        // Two groups of three numbers joined by |, for example 1.2,3.4,5.6|1.0,2.0,3.0.
        assertTrue(PingService.getPingSummary().matches("[0-9.]+,[0-9.]+,[0-9.]+\\|[0-9.]+,[0-9.]+,[0-9.]+"));

        startGameCenter(new Intent());
        // Once the summary exists, the game center's member info carries ping fields such as the
        // standard average and the cdn maximum.
        JSONObject member = server.received("api/v7/ucenter/gameCenter").get(0).getJSONObject("member");
        assertTrue(member.has("ping_standard_avg"));
        assertTrue(member.has("ping_cdn_max"));
    }

    @Test
    public void theFrameworkIsFetchedAndUnpackedOnce() throws Exception {
        startGameCenter(new Intent()).finish();
        // The framework is unpacked under files/framework; the wait covers the download and unzip
        // that go on after the activity is finished.
        final File framework = new File(app.getFilesDir(), "framework");
        waitFor("the unpacked framework", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new File(framework, "script.js").exists() && new File(framework, "style.css").exists();
            }
        });
        assertTrue(new File(framework, "index.html").exists());

        startGameCenter(new Intent());
        // The pause gives the second start time to issue any download. A single framework.zip
        // request shows the unpacked copy is reused.
        Thread.sleep(300);
        assertEquals(1, server.received("framework.zip").size());
    }
}
