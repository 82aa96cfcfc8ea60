package com.zalteto;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.zalteto.activity.GameCenterActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SmokeTest extends AppTestCase {
    @Test
    public void starts() throws Exception {
        final GameCenterActivity activity = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        announceNetwork();
        final RecyclerView list = activity.findViewById(R.id.rv_game_list);
        waitFor("list", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() > 1;
            }
        });
        System.out.println("items " + list.getAdapter().getItemCount());
        assertTrue(list.getAdapter().getItemCount() > 1);
    }
}
