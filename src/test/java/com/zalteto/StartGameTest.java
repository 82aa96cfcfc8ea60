/*
 * Checks the app's start-up. The first init stores an install id and a session id, points
 * DataReporter at the test server, starts PingService and sends a data report. A second init in
 * the same process keeps the session, and a restart keeps the install id but gets a new session
 * id.
 */
package com.zalteto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalteto.network.DataReporter;
import com.zalteto.service.PingService;
import com.zalteto.utils.CacheStore;

import org.junit.Test;

public class StartGameTest extends AppTestCase {

    @Test
    public void theStartKeepsTheInstallIdMakesASessionAndStartsItsServices() throws Exception {
        StartGame.getInstance().init(app);
        CacheStore store = CacheStore.getInstance(app);
        String install = store.getString("DISTINCT_ID");
        String session = store.getString("GAME_CENTER_LUNCH_SESSION_ID");
        assertNotNull(install);
        assertNotNull(session);
        assertEquals(server.baseUrl(), DataReporter.baseUrl);
        Intent ping = shadowOf(app).getNextStartedService();
        assertEquals(PingService.class.getName(), ping.getComponent().getClassName());
        awaitReceived("api/v7/ucenter/data_report");

        // Calling init again without a restart must leave the session id read above unchanged.
        StartGame.getInstance().init(app);
        assertEquals("once per process", session, store.getString("GAME_CENTER_LUNCH_SESSION_ID"));

        // After restartApp the stored install id must survive while the session id must differ
        // from the one read before.
        restartApp();
        assertEquals(install, store.getString("DISTINCT_ID"));
        assertNotEquals(session, store.getString("GAME_CENTER_LUNCH_SESSION_ID"));
    }
}
