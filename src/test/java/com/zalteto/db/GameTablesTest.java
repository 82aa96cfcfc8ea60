package com.zalteto.db;

import static org.junit.Assert.assertEquals;

import com.zalteto.AppTestCase;
import com.zalteto.model.PlayRecord;

import org.junit.Test;

/** The history and favorites tables take what the DAOs write and read back the same fields. */
public class GameTablesTest extends AppTestCase {

    private static PlayRecord record() {
        PlayRecord record = new PlayRecord();
        record.setPosition(105);
        record.setTitle("Kart Rush");
        record.setGameId("http://host/icon_105.png");
        record.setName("http://host/game_105.zip");
        record.setIcon("3.0.1");
        record.setOrder(4);
        record.setCreateTime(1700000000L);
        record.setPlayCount(1);
        record.setLastPlayTime(35);
        record.setAddTime(1700000500L);
        return record;
    }

    private static void assertSameGame(PlayRecord expected, PlayRecord actual) {
        assertEquals(expected.getPosition(), actual.getPosition());
        assertEquals(expected.getTitle(), actual.getTitle());
        assertEquals(expected.getGameId(), actual.getGameId());
        assertEquals(expected.getName(), actual.getName());
        assertEquals(expected.getIcon(), actual.getIcon());
        assertEquals(expected.getOrder(), actual.getOrder());
        assertEquals(expected.getCreateTime(), actual.getCreateTime());
        assertEquals(expected.getPlayCount(), actual.getPlayCount());
        assertEquals(expected.getLastPlayTime(), actual.getLastPlayTime());
    }

    @Test
    public void historyAndFavoritesReadBackWhatWasWritten() {
        HistoryGameDao history = new HistoryGameDao(app);
        history.insertGame(record());
        assertSameGame(record(), history.getGame("105"));
        assertSameGame(record(), history.getHistory().get(0));

        FavoriteGameDao favorites = new FavoriteGameDao(app);
        favorites.insertGame(record());
        PlayRecord favorite = favorites.getFavorites().get(0);
        assertSameGame(record(), favorite);
        assertEquals(1700000500L, favorite.getAddTime());

        history.updatePlayTime("105");
        favorites.syncFromHistory("105");
        assertEquals(history.getGame("105").getCreateTime(), favorites.getFavorites().get(0).getCreateTime());
        assertEquals(history.getGame("105").getLastPlayTime(), favorites.getFavorites().get(0).getLastPlayTime());
    }
}
