/*
 * Tests UserCenterActivity: how the game center's user button reaches it, its member line and
 * tabs, the history and favorite rows, taps on a row's icon and star, the back and shortcut
 * buttons, and how play counts and play times are written. openUserCenter waits for the game
 * center's history sync first, because that sync replaces the history rows. It then writes the
 * given PlayRecords to the history table, and those with favorite state 1 to the favorites table
 * as well, before opening the screen. HistoryFragmentHolder lays a page's list out at a fixed size
 * until its row count matches, so rows can be read by index.
 */
package com.zalteto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vallavan.lib.leto.Leto;
import com.vallavan.lib.leto.main.LetoActivity;
import com.zalteto.AppTestCase;
import com.zalteto.R;
import com.zalteto.db.FavoriteGameDao;
import com.zalteto.db.HistoryGameDao;
import com.zalteto.model.PlayRecord;
import com.zalteto.utils.CacheStore;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class UserCenterTest extends AppTestCase {

    /**
     * Builds one history row. favorite is 1 for a favorite and 2 for none, the two states the star
     * tests read back. minutes is the play time the rows format.
     */
    private static PlayRecord record(int id, String name, int times, long lastPlayed, int favorite, long minutes) {
        PlayRecord record = new PlayRecord();
        record.setGameId(id);
        record.setName(name);
        record.setIcon("http://127.0.0.1/none.png");
        record.setFrequency(times);
        record.setLastPlayTime(lastPlayed);
        record.setFavoriteState(favorite);
        record.setPlayTime(minutes);
        return record;
    }

    /**
     * The game center's user button opens the user center, as the app goes there. The rows are
     * written once the game center has taken the history from the server, which replaces them.
     */
    private UserCenterActivity openUserCenter(PlayRecord... histories) throws Exception {
        GameCenterActivity center = startGameCenter(new Intent());
        awaitHistorySync(center);
        for (PlayRecord history : histories) {
            new HistoryGameDao(app).insertGame(history);
            // Only state 1 rows also go into the favorites table, so both tables agree before the
            // screen reads them.
            if (history.getFavoriteState() == 1) {
                new FavoriteGameDao(app).addFavorite(history);
            }
        }
        RecyclerView list = center.findViewById(R.id.rv_game_list);
        // Position 0 of the game center's list is the header that holds the user button.
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_user));
        // Robolectric records the start without running it, so the screen is built below from the
        // recorded intent.
        Intent intent = shadowOf(center).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), intent.getComponent().getClassName());
        UserCenterActivity activity = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        // The network state is announced only after the screen is built, so any receivers it
        // registered during setup hear it.
        announceNetwork();
        return activity;
    }

    /** A page of the user center, once its rows are shown. */
    private static class HistoryFragmentHolder {
        final RecyclerView list;

        /**
         * Wraps one page's list and returns only once the list shows count rows, so the
         * constructor can block for the page's data to arrive.
         */
        HistoryFragmentHolder(final com.zalteto.gamecenter.HistoryFragment fragment, final int count) throws Exception {
            list = fragment.getView().findViewById(R.id.game_list);
            waitFor(count + " rows", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Each poll measures and lays the list out at 320 by 480 so the RecyclerView
                    // makes child views for its rows. Only after that can the child count match
                    // count.
                    list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
                    list.layout(0, 0, 320, 480);
                    return list.getChildCount() == count;
                }
            });
        }

        /**
         * row is a child index, which matches the adapter position only while no rows are scrolled
         * off; the few rows used here all fit in 480.
         */
        String text(int row, int id) {
            return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
        }

        View view(int row, int id) {
            return list.getChildAt(row).findViewById(id);
        }
    }

    @Test
    public void userCenterShowsTheMemberAndTheHistoryAndFavoriteRows() throws Exception {
        // Fruit Slash: 1 play, 1 minute, not a favorite (2). Space Run: 3 plays, 90 minutes, a
        // favorite (1), and the later last-play time.
        UserCenterActivity activity = openUserCenter(record(101, "Fruit Slash", 1, 1000, 2, 1),
                record(102, "Space Run", 3, 3000, 1, 90));
        awaitReceived("api/v7/ucenter/lite_data_report", "p4", 10);
        assertEquals("Member ID: " + CacheStore.getInstance(app).getString("MEMBER_ID"),
                ((TextView) activity.findViewById(R.id.tv_member_id)).getText().toString());
        assertTrue(activity.historyTab.isSelected());
        assertFalse(activity.favoritesTab.isSelected());

        // Two rows, with Space Run first and Fruit Slash second.
        HistoryFragmentHolder page = new HistoryFragmentHolder(activity.historyFragment, 2);
        assertEquals("1", page.text(0, R.id.position));
        assertEquals("Space Run", page.text(0, R.id.tv_name));
        // 3 plays read "3 times", and 90 minutes read "1.5 hours", which is 90 / 60.
        assertEquals("3 times", page.text(0, R.id.tv_frequency));
        assertEquals("1.5 hours", page.text(0, R.id.tv_play_time));
        assertTrue(page.view(0, R.id.iv_collection).isSelected());
        assertEquals("Fruit Slash", page.text(1, R.id.tv_name));
        assertEquals("1 time", page.text(1, R.id.tv_frequency));
        assertEquals("1 min", page.text(1, R.id.tv_play_time));
        // Fruit Slash's state 2 leaves its star unselected.
        assertFalse(page.view(1, R.id.iv_collection).isSelected());

        tap(activity.favoritesTab);
        // The favorites tab moves the pager to page 1 and swaps which tab is selected.
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertTrue(activity.favoritesTab.isSelected());
        assertFalse(activity.historyTab.isSelected());
        // Only Space Run, stored with state 1, appears on the favorites page.
        assertEquals("Space Run", new HistoryFragmentHolder(activity.favoritesFragment, 1).text(0, R.id.tv_name));
    }

    @Test
    public void tappingARowOpensItsGameAndCountsThePlay() throws Exception {
        UserCenterActivity activity = openUserCenter(record(104, "Bubble Pop", 2, 1000, 2, 5));
        HistoryFragmentHolder page = new HistoryFragmentHolder(activity.historyFragment, 1);
        // Starts queued while the screens were opened are dropped, so openStartedGame sees only
        // the game from the tap.
        shadowOf(app).clearNextStartedActivities();

        tap(page.view(0, R.id.iv_icon));
        assertEquals("104", openStartedGame().getIntent().getStringExtra(LetoActivity.EXTRA_APP_ID));
        // The tap raises the stored play count from 2 to 3.
        assertEquals(3, new HistoryGameDao(app).getGame("104").getFrequency());
        // A tap on this screen's first row is reported with sc 4 and p 1.
        awaitReceived("api/v7/ucenter/lite_data_report", "p4", 5, "gid", "104", "sc", "4", "p", "1", "c", "0");
    }

    @Test
    public void offlineARowOpensOnlyAGameTheSdkKeeps() throws Exception {
        UserCenterActivity activity = openUserCenter(record(104, "Bubble Pop", 2, 2000, 2, 5),
                record(105, "Kart Rush", 1, 1000, 2, 5));
        // One SDK jump to 104 makes it a kept game, which is what lets it open offline below.
        Leto.getInstance().jumpMiniGameWithAppId(app, "104", null);
        shadowOf(app).clearNextStartedActivities();
        setOnline(false);
        // The page is read only after going offline, so its rows are what an offline user sees.
        HistoryFragmentHolder page = new HistoryFragmentHolder(activity.historyFragment, 2);

        tap(page.view(0, R.id.iv_icon));
        LetoActivity game = openStartedGame();
        assertEquals("104", game.getIntent().getStringExtra(LetoActivity.EXTRA_APP_ID));
        assertEquals("Bubble Pop", game.getIntent().getStringExtra(LetoActivity.EXTRA_NAME));
        // The kept game opens with its name, and the report carries c 1.
        awaitReceived("api/v7/ucenter/lite_data_report", "p4", 5, "gid", "104", "c", "1");

        // 105 was never kept, so offline its tap starts nothing, shows the network error toast and
        // leaves its play count at 1.
        tap(page.view(1, R.id.iv_icon));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(1, new HistoryGameDao(app).getGame("105").getFrequency());
    }

    @Test
    public void theStarTogglesTheFavoriteEverywhere() throws Exception {
        UserCenterActivity activity = openUserCenter(record(103, "Block Tower", 1, 1000, 2, 5));
        String member = CacheStore.getInstance(app).getString("MEMBER_ID");
        HistoryFragmentHolder page = new HistoryFragmentHolder(activity.historyFragment, 1);

        // Starring a non-favorite shows the add toast, adds a favorites row, sets the history
        // state to 1, calls the favorite API with type 1 and reports p4 13 with opt 1.
        tap(page.view(0, R.id.iv_collection));
        assertEquals(app.getString(R.string.add_fav), ShadowToast.getTextOfLatestToast());
        assertEquals(1, new FavoriteGameDao(app).getFavorites().size());
        assertEquals(1, new HistoryGameDao(app).getGame("103").getFavoriteState());
        awaitReceived("api/v7/ucenter/favorite", "type", "1", "member_id", member, "game_id", "103");
        awaitReceived("api/v7/ucenter/lite_data_report", "p4", 13, "gid", "103", "opt", "1");
        // A holder waiting for one row proves the new favorite reaches the favorites page as well.
        new HistoryFragmentHolder(activity.favoritesFragment, 1);
        // A fresh holder waits for the history page's single row again before its star is checked.
        assertTrue(new HistoryFragmentHolder(activity.historyFragment, 1).view(0, R.id.iv_collection).isSelected());

        tap(new HistoryFragmentHolder(activity.historyFragment, 1).view(0, R.id.iv_collection));
        assertEquals(app.getString(R.string.cancelled_fav), ShadowToast.getTextOfLatestToast());
        assertEquals(0, new FavoriteGameDao(app).getFavorites().size());
        // Unstarring puts the history state back to 2 and empties the favorites table; the API
        // gets type 2 and the report opt 2.
        assertEquals(2, new HistoryGameDao(app).getGame("103").getFavoriteState());
        awaitReceived("api/v7/ucenter/favorite", "type", "2", "game_id", "103");
        awaitReceived("api/v7/ucenter/lite_data_report", "p4", 13, "gid", "103", "opt", "2");
        // A holder for zero rows waits until the favorites page is empty.
        new HistoryFragmentHolder(activity.favoritesFragment, 0);
    }

    @Test
    public void backClosesAndTheShortcutButtonAsksForTheGameCenterShortcut() throws Exception {
        UserCenterActivity activity = openUserCenter();
        tap(activity.findViewById(R.id.ll_shortcut));
        // In this setup the shortcut request ends with the failure toast.
        assertEquals(app.getString(R.string.shorcut_failed), ShadowToast.getTextOfLatestToast());

        tap(activity.findViewById(R.id.rv_back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rowTextsFollowTheCountAndPlayTimeRules() throws Exception {
        UserCenterActivity activity = openUserCenter();
        // Each pair is {play count, play minutes}, and texts holds the expected count and time
        // strings at the same index. Counts of 0 and 1 give "time" and 2 or more "times". Minutes
        // below 60 are shown as they are, with "min" for 0 or 1 and "mins" from 2. From 60 they
        // become hours with one decimal: 60 gives "1.0 hour", 61 gives "1.0 hours", 5993 (99.88)
        // gives "99.9 hours", and 5994 (99.9) gives "99+ hours".
        long[][] cases = {{0, 0}, {2, 1}, {1, 2}, {5, 59}, {1, 60}, {1, 61}, {1, 5993}, {1, 5994}};
        String[][] texts = {{"0 time", "0 min"}, {"2 times", "1 min"}, {"1 time", "2 mins"}, {"5 times", "59 mins"},
                {"1 time", "1.0 hour"}, {"1 time", "1.0 hours"}, {"1 time", "99.9 hours"}, {"1 time", "99+ hours"}};
        java.util.List<PlayRecord> rows = new java.util.ArrayList<>();
        for (long[] row : cases) {
            rows.add(record(101, "Fruit Slash", (int) row[0], 0, 2, row[1]));
        }
        // The adapter gets the rows directly and each holder is bound by hand, so no layout or
        // scrolling is involved. All rows share one game and differ only in count and minutes.
        com.zalteto.adapter.HistoryGameAdapter adapter = new com.zalteto.adapter.HistoryGameAdapter(activity, rows);
        android.widget.FrameLayout parent = new android.widget.FrameLayout(activity);
        for (int i = 0; i < cases.length; i++) {
            com.zalteto.adapter.HistoryGameAdapter.HistoryViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            assertEquals(texts[i][0], ((TextView) holder.itemView.findViewById(R.id.tv_frequency)).getText().toString());
            assertEquals(texts[i][1], ((TextView) holder.itemView.findViewById(R.id.tv_play_time)).getText().toString());
        }
    }
}
