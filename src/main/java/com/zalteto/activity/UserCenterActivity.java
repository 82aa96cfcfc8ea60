/*
 * Shows the user center: two HistoryFragment pages in a ViewPager, one for recent games and one
 * for favorites, switched by two tab views. onCreate runs initViews after BaseActivity has set the
 * layout, and favorites and history then each load on a thread of their own. A FavoriteReceiver
 * for "FAVORITE_RECEIVER_LIST_CHANGED" is registered in initViews and removed in onDestroy.
 */
package com.zalteto.activity;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zalteto.R;
import com.zalteto.adapter.PagerFragmentAdapter;
import com.zalteto.base.BaseActivity;
import com.zalteto.gamecenter.HistoryFragment;
import com.zalteto.receiver.FavoriteReceiver;
import com.zalteto.utils.CacheStore;
import com.zalteto.view.UserTabView;

import java.util.ArrayList;

/**
 * 用户中心（历史记录/收藏）
 */
public class UserCenterActivity extends BaseActivity {
    UserTabView      historyTab;
    UserTabView      favoritesTab;
    ViewPager        viewPager;
    public static int         tabIndex;
    HistoryFragment historyFragment;
    HistoryFragment favoritesFragment;
    private long             startTime;
    private FavoriteReceiver favoriteReceiver;

    @Override
    public void loadData() {
        // Each call starts a new thread running HistoryLoadTask; nothing here waits for it.
        new Thread(new HistoryLoadTask(this)).start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_center;
    }

    // Loads the favorites.
    public void loadFavorites() {
        new Thread(new FavoriteLoadTask(this)).start();
    }

    private void initViews() {
        TextView txtMemberId = findViewById(R.id.tv_member_id);
        // Shows the member id label followed by the cached MEMBER_ID value.
        txtMemberId.setText(String.format("%s%s", getString(R.string.member_id), CacheStore.getInstance(this).getString("MEMBER_ID")));
        historyTab = findViewById(R.id.history_tab);
        favoritesTab = findViewById(R.id.favorites_tab);
        viewPager = findViewById(R.id.view_pager);
        favoriteReceiver = new FavoriteReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("FAVORITE_RECEIVER_LIST_CHANGED");
        // Separate from the receiver BaseActivity registers; this one is unregistered in onDestroy
        // below.
        this.registerReceiver(favoriteReceiver, filter);
        this.historyFragment = new HistoryFragment();
        // Both pages use the same fragment class; list order sets pager positions, history at 0
        // and favorites at 1.
        this.favoritesFragment = new HistoryFragment();
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(this.historyFragment); //最近游戏
        fragmentList.add(this.favoritesFragment); //我的收藏
        PagerFragmentAdapter adapter = new PagerFragmentAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        historyTab.setOnClickListener(new ShowFirstTabListener(this));
        favoritesTab.setOnClickListener(new ShowSecondTabListener(this));
        // Runs the history tab's click listener once so the first tab is in effect when the screen
        // opens.
        historyTab.callOnClick();

        findViewById(R.id.rv_back).setOnClickListener(new BackClickListener(this));
        findViewById(R.id.ll_shortcut).setOnClickListener(new UserCenterShortcutListener(this));
        // Favorites start loading before history, and the two threads finish in no set order.
        loadFavorites();
        loadData();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creation time in whole seconds, e.g. 1234567 ms gives 1234.
        startTime = System.currentTimeMillis() / 1000;
        initViews();
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy then removes BaseActivity's own two receivers.
        unregisterReceiver(favoriteReceiver);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
