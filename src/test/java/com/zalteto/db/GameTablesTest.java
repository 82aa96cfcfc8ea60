/*
 * Writes one fully filled PlayRecord through each DAO and compares every field read back. It then
 * checks that syncFromHistory copies the history row's last play time and play time into the
 * favorite.
 */
package com.zalteto.db;

import static org.junit.Assert.assertEquals;

import com.zalteto.AppTestCase;
import com.zalteto.model.PlayRecord;

import org.junit.Test;

/** The history and favorites tables take what the DAOs write and read back the same fields. */
public class GameTablesTest extends AppTestCase {

    /**
     * A new record on each call gives every comparison its own expected copy, apart from the
     * object that was written.
     */
    private static PlayRecord record() {
        PlayRecord record = new PlayRecord();
        record.setGameId(105);
        record.setName("Kart Rush");
        record.setIcon("http://host/icon_105.png");
        record.setPackageUrl("http://host/game_105.zip");
        record.setVersion("3.0.1");
        record.setFrequency(4);
        record.setLastPlayTime(1700000000L);
        record.setFavoriteState(1);
        record.setPlayTime(35);
        record.setCreateTime(1700000500L);
        return record;
    }

    /**
     * Create time is not compared here; it is checked only for the favorite, below.
     */
    private static void assertSameGame(PlayRecord expected, PlayRecord actual) {
        assertEquals(expected.getGameId(), actual.getGameId());
        assertEquals(expected.getName(), actual.getName());
        assertEquals(expected.getIcon(), actual.getIcon());
        assertEquals(expected.getPackageUrl(), actual.getPackageUrl());
        assertEquals(expected.getVersion(), actual.getVersion());
        assertEquals(expected.getFrequency(), actual.getFrequency());
        assertEquals(expected.getLastPlayTime(), actual.getLastPlayTime());
        assertEquals(expected.getFavoriteState(), actual.getFavoriteState());
        assertEquals(expected.getPlayTime(), actual.getPlayTime());
    }

    @Test
    public void historyAndFavoritesReadBackWhatWasWritten() {
        HistoryGameDao history = new HistoryGameDao(app);
        history.insertGame(record());
        // Both the lookup by id and the full history list must return the same fields.
        assertSameGame(record(), history.getGame("105"));
        assertSameGame(record(), history.getHistory().get(0));

        FavoriteGameDao favorites = new FavoriteGameDao(app);
        favorites.insertGame(record());
        PlayRecord favorite = favorites.getFavorites().get(0);
        assertSameGame(record(), favorite);
        assertEquals(1700000500L, favorite.getCreateTime());

        // updatePlayTime changes the history row. The asserts only need the favorite to match it
        // afterwards, whatever the new values are.
        history.updatePlayTime("105");
        favorites.syncFromHistory("105");
        assertEquals(history.getGame("105").getLastPlayTime(), favorites.getFavorites().get(0).getLastPlayTime());
        assertEquals(history.getGame("105").getPlayTime(), favorites.getFavorites().get(0).getPlayTime());
    }
}
