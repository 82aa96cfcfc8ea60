package com.zalteto;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.crash.CrashReporter;

import com.zalteto.db.DataTrackDao;
import com.zalteto.network.DataReporter;
import com.zalteto.network.ServerConfig;
import com.zalteto.service.PingService;
import com.zalteto.utils.CacheStore;
import com.zalteto.utils.InstalledPackagesReporter;
import com.zalteto.utils.LogUtil;
import com.zalteto.utils.UuidGenerator;

import org.json.JSONObject;

/**
 * The app's start. Screens and widgets call init first; it runs once for the application and
 * starts what the rest of the app relies on: crash reporting, the ids reports carry, the report
 * queue, the installed-packages report and the ping service.
 */
public class StartGame {
    private static final StartGame instance = new StartGame();
    private static Context context;

    public static StartGame getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public synchronized void init(Context ctx) {
        Context appContext = ctx.getApplicationContext();
        if (appContext == context) {
            return;
        }
        context = appContext;
        CrashReporter.getInstance(appContext).install();

        CacheStore store = CacheStore.getInstance(appContext);
        // One id per install; the session id is new on every start.
        if (TextUtils.isEmpty(store.getString("DISTINCT_ID"))) {
            store.putString("DISTINCT_ID", UuidGenerator.randomUuid());
        }
        store.putString("GAME_CENTER_LUNCH_SESSION_ID", UuidGenerator.randomUuid());

        // Reports stored while the server could not be reached go out now.
        DataReporter.baseUrl = ServerConfig.apiBaseUrl();
        new DataTrackDao(appContext).loadLastId();
        DataReporter.flushPendingReports();

        InstalledPackagesReporter.reportInstalledPackages(appContext);

        try {
            JSONObject pingConfig = new JSONObject();
            pingConfig.put("standard_ip", Uri.parse(ServerConfig.apiBaseUrl()).getHost());
            pingConfig.put("cdn_ip", Uri.parse(ServerConfig.frameworkUrl()).getHost());
            appContext.startService(new Intent(appContext, PingService.class).putExtra("ping_config", pingConfig.toString()));
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }
}
