/*
 * Shows the mini-game center: a vertical list of game groups, with a horizontal play-history strip
 * inflated as that list's header view. A connectivity receiver registered in onViewCreated drives
 * loading. When connected, it loads games from the cached preload list or from a POST to the
 * gameCenter endpoint, and loads history over the network or through UserInfoLoader. When
 * disconnected, it falls back to the cached game list or the no-network layout. Listener and task
 * objects built with this fragment call back into its package-private fields and methods, and
 * onDestroyView reports how many seconds the view was shown.
 */
package com.zalteto.gamecenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallavan.lib.leto.Leto;
import com.zalteto.R;
import com.zalteto.StartGame;
import com.zalteto.activity.GameCenterActivity;
import com.zalteto.adapter.GameAdapter;
import com.zalteto.adapter.GameHistoryAdapter;
import com.zalteto.db.HistoryGameDao;
import com.zalteto.model.AppConfig;
import com.zalteto.model.GameBean;
import com.zalteto.model.PlayRecord;
import com.zalteto.network.HttpHelper;
import com.zalteto.service.PingService;
import com.zalteto.utils.CacheStore;
import com.zalteto.utils.DeviceUtils;
import com.zalteto.utils.EventReporter;
import com.zalteto.utils.GameDataParser;
import com.zalteto.utils.GameJumpListener;
import com.zalteto.utils.LogUtil;
import com.zalteto.utils.ShortcutUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 小游戏中心
 */
public class GameCenterFragment extends Fragment {
    public List<GameBean> games;
    /**
     * Set true only after games have been shown from the preload list; from then on
     * requestGameCenter just hides the loading view, and onNetworkStateChanged reads it together
     * with historyRequested.
     */
    boolean gameCenterRequested = false;
    /**
     * When true, requestHistory returns without posting; also checked by onNetworkStateChanged
     * before the offline fallback.
     */
    boolean historyRequested = false;
    GameAdapter gameAdapter;
    GameHistoryAdapter historyAdapter;
    LinearLayoutManager gameListLayoutManager;
    LinearLayoutManager historyLayoutManager;
    RecyclerView gameListView;
    RecyclerView historyListView;
    RelativeLayout headerRoot;
    ImageView headerEmptyImage;
    /**
     * Last connectivity result, passed to the hosting activity by updateActivityNetworkState.
     */
    Boolean networkConnected = true;
    /**
     * Taken from the guide layout inflated in showGuide.
     */
    View historyView;
    private LinearLayout notNetworkLayout;
    private View headerView;
    private NetworkChangeReceiver networkReceiver;
    private View loadingView;
    private RelativeLayout containerLayout;
    /**
     * Epoch seconds recorded in onCreateView; while it is 0, onDestroyView sends no duration
     * event.
     */
    private long viewStartTime;


    /**
     * Built in a field initializer, so it exists from construction and only holds the fragment,
     * not its context.
     */
    GameJumpListener listener = new MgcEventListener(GameCenterFragment.this);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One receiver per fragment, registered in each onViewCreated and unregistered in each
        // onDestroyView.
        networkReceiver = new NetworkChangeReceiver();
        games = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Seconds rather than milliseconds, so the reported duration is in whole seconds.
        viewStartTime = System.currentTimeMillis() / 1000;
        return inflater.inflate(R.layout.fragment_game_center, container, false);
    }

    @Override
    public void onDestroyView() {
        if(getActivity() !=null) {
            if (viewStartTime > 0) {
                try {
                    // For example, a view created at 1000 s and destroyed at 1075 s reports sec
                    // 75.
                    long duration = (System.currentTimeMillis() / 1000) - viewStartTime;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("sec", duration);
                    EventReporter.reportEvent(getActivity(), EventReporter.EVENT_TYPE_11, jsonObject);
                } catch (Exception e) {
                }
            }
            if (getActivity() != null) {
                // Pairs with the registration in onViewCreated, so a recreated view registers the
                // receiver again without doubling it.
                getActivity().unregisterReceiver(networkReceiver);
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Re-installs this fragment's listeners on the Leto instance each time it becomes
            // visible again, in addition to the call made in setupListeners.
            registerLetoListeners();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only answers the request that uses the requestCode field; gameId must already hold the
        // game the shortcut is for.
        if (this.requestCode != requestCode) return;

        // Only the first result is checked; a denial or an empty result leaves things as they are.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            try {
                // The shortcut's name and icon come from the local history record; any failure,
                // including a missing record, is only logged.
                PlayRecord entity = new HistoryGameDao(StartGame.getContext()).getGame(gameId);
                ShortcutUtil.createGameShortcut(StartGame.getContext(), entity.getName(), entity.getIcon(), gameId, "6");
            } catch (Exception e) {
                LogUtil.logError(e.getMessage());
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // hasResumed is false on the first resume, so the first display keeps the adapter's attach
        // animation; later resumes turn it off and redraw the rows.
        if (gameAdapter != null && hasResumed) {
            gameAdapter.setAnimateOnAttach(false);
            gameAdapter.notifyDataSetChanged();
        }
        hasResumed = true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setupListeners();
        // Registered with each view, as onDestroyView unregisters it. CONNECTIVITY_ACTION is a
        // sticky broadcast, so registering delivers the current state at once, and
        // onNetworkStateChanged then starts the first load.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (getActivity() != null) {
            getActivity().registerReceiver(networkReceiver, filter);
        }
    }

    /**
     * Checks INSTALL_SHORTCUT against the application context.
     */
    final boolean hasShortcutPermission(){
        return ActivityCompat.checkSelfPermission(StartGame.getContext(), Manifest.permission.INSTALL_SHORTCUT) == PackageManager.PERMISSION_GRANTED;
    }

    final void notifyParentActivity() {
        // Only a GameCenterActivity host is told to increase its recommend count; other hosts are
        // left untouched.
        if (getActivity() != null && getActivity() instanceof GameCenterActivity) {
            ((GameCenterActivity)getActivity()).increaseRecommendCount();
        }
    }
    private void loadCachedGames() {
        showCachedGames();
    }

    /**
     * Without a cached MEMBER_ID, UserInfoLoader runs on a new thread; with one, history is posted
     * for that member directly.
     */
    private void loadGameCenterData() {
        requestGameCenter();
        if (TextUtils.isEmpty(CacheStore.getInstance(StartGame.getContext()).getString("MEMBER_ID"))) {
            loadHistoryInBackground();
        } else {
            requestHistory();
        }
    }

    final void showCachedGames() {
        // Unchecked cast of the list requestGameCenter stores under GAME_CENTER_CACHE; null means
        // nothing was ever cached, so the no-network layout is shown.
        ArrayList<List<GameBean>> cacheGames = (ArrayList<List<GameBean>>) CacheStore.getInstance(StartGame.getContext()).getObject("GAME_CENTER_CACHE");
        if (cacheGames == null) {
            notNetworkLayout.setVisibility(View.VISIBLE);
            gameListView.setVisibility(View.GONE);
        } else {
            notNetworkLayout.setVisibility(View.GONE);
            gameListView.setVisibility(View.VISIBLE);
            gameAdapter.setGames(cacheGames);
            preloadGames(cacheGames);
            // Offline, history comes from local storage alongside the cached games.
            historyAdapter.loadLocalHistory();
        }
}


    private void requestGameCenter() {
        // Repeated connectivity broadcasts end here once the game list has been shown.
        if (gameCenterRequested) {
            hideLoadingView();
            return;
        }
        // The framework download thread starts each time the request proceeds, running alongside
        // the data load.
        new Thread(new FrameworkDownloadTask(GameCenterFragment.this)).start();
        showLoadingView();
        List<String> pregame = CacheStore.getInstance(StartGame.getContext()).getList("GAME_CENTER_PRE_LOAD");
        ArrayList<List<GameBean>> result = GameDataParser.parsePreloadGames(pregame);
        // A missing or empty preload list falls back to the server request, whose result is
        // handled by GameCenterDataCallback.
        if (result == null || result.size() <= 0) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("app_id", DeviceUtils.getAppId(StartGame.getContext()));
            params.put("packganame", DeviceUtils.getPackageName(StartGame.getContext()));
            params.put("leto_version", "android_" + "3.1.9");
            params.put("framework_version", Leto.getFrameworkVersion());
            params.put("open_token", "YOUR_OPEN_TOKEN");
            HttpHelper.postAsync("api/v7/ucenter/gameCenter", params, new GameCenterDataCallback(GameCenterFragment.this));
        } else {
            gameAdapter.setGames(result);
            preloadGames(result);
            // Stored so a later offline start can show these games through showCachedGames.
            CacheStore.getInstance(StartGame.getContext()).putObject("GAME_CENTER_CACHE", result);
            try {
                JSONObject jsonObject = new JSONObject();
                // The event carries ttl only when a ping summary exists, plus sc from the
                // launching intent, with "1" used when the extra is absent or empty.
                String ttlSummary = PingService.getPingSummary();
                if (!TextUtils.isEmpty(ttlSummary)) {
                    jsonObject.put("ttl", ttlSummary);
                }
                String sc = null;
                if (getActivity() != null) {
                    sc = getActivity().getIntent().getStringExtra("sc");
                }
                if (TextUtils.isEmpty(sc)) {
                    sc = "1";
                }
                jsonObject.put("sc", sc);
                if (getActivity() != null) {
                    EventReporter.reportEvent(getActivity(), EventReporter.EVENT_TYPE_2, jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Uses the first game of the first group, so that group must contain at least one
            // game.
            showGuide(result.get(0).get(0));

            historyAdapter.loadLocalHistory();
            hideLoadingView();

            // Set last, after the list, history and loading view have been updated.
            gameCenterRequested = true;
        }
    }
    final void requestHistory() {
        if (historyRequested) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        String mid = CacheStore.getInstance(StartGame.getContext()).getString("MEMBER_ID");
        params.put("member_id", mid);
        // HistoryCallback receives the server response; this method does not change
        // historyRequested.
        HttpHelper.postAsync("api/v7/ucenter/history", params, new HistoryCallback(GameCenterFragment.this));
    }
    private void loadHistoryInBackground() {
        (new Thread(new UserInfoLoader(GameCenterFragment.this))).start();
    }

    private void setupListeners() {
        if (getActivity() != null) {
            LogUtil.logDebug("ad preload");
        }
        // Each listener gets this fragment so it can reach its views, adapters and helper methods.
        gameListView.addOnScrollListener(new GameScrollListener(GameCenterFragment.this));
        gameAdapter.setClickListener(new GameItemClickListener(GameCenterFragment.this));
        historyListView.addOnScrollListener(new HistoryListScrollListener(GameCenterFragment.this));
        historyAdapter.setItemClickListener(new HistoryItemClickListener(GameCenterFragment.this));
        historyAdapter.setEmptyListener(new HeaderVisibilityListener(GameCenterFragment.this));
        registerLetoListeners();
    }

    private void registerLetoListeners() {
        Leto.getInstance().setLetoLifecycleListener(new LetoLifecycleListener(GameCenterFragment.this));
        Leto.getInstance().setLetoMenuListener(new ShortcutMenuListener(GameCenterFragment.this));
        Leto.getInstance().setFavoriteListener(new GameFavoriteListener(GameCenterFragment.this));
        Leto.getInstance().setAdListener(new AdEventListener(GameCenterFragment.this));

    }
    /**
     * Tells onResume whether this is a repeat resume.
     */
    private boolean hasResumed = false;
    public void showLoadingView() {
        try {
            // Inflated lazily and reused until hideLoadingView clears it.
            if (loadingView == null && getActivity() != null) {
                loadingView = getActivity().getLayoutInflater().inflate(R.layout.mgc_loading, null);
            }
            // Text stored under landing_content, when present, replaces the loading layout's
            // default text.
            String content = CacheStore.getInstance(StartGame.getContext()).getString("landing_content");
            if (!TextUtils.isEmpty(content)) {
                ((TextView) loadingView.findViewById(R.id.tv_loading)).setText(content);
            }
            // Removing before adding keeps a view that is still a child of the container from
            // being added a second time, which addView would reject.
            if (!loadingView.isAttachedToWindow()) {
                containerLayout.removeView(loadingView);
                containerLayout.addView(loadingView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }
    private void initViews(View view) {
        gameListView = view.findViewById(R.id.rv_game_list);
        gameListLayoutManager = new LinearLayoutManager(StartGame.getContext(),LinearLayoutManager.VERTICAL,false);
        gameListView.setLayoutManager(gameListLayoutManager);
        gameAdapter = new GameAdapter(StartGame.getContext());
        // Uses 10dp, converted to pixels, as the gap; see SpacingDecoration.
        gameListView.addItemDecoration(new SpacingDecoration(DeviceUtils.dipToPx(StartGame.getContext(), 10.0F)));
        gameListView.setAdapter(gameAdapter);
        notNetworkLayout = view.findViewById(R.id.ll_not_network);
        containerLayout = view.findViewById(R.id.ll_container);

        // The history strip lives inside this header, which gameAdapter shows as part of the game
        // list, so it scrolls with the games.
        headerView = View.inflate(StartGame.getContext(), R.layout.view_header, null);
        historyListView = headerView.findViewById(R.id.rv_game_history);
        headerEmptyImage = headerView.findViewById(R.id.iv_header_empty);
        headerRoot = headerView.findViewById(R.id.rl_header_root);
        historyLayoutManager = new LinearLayoutManager(StartGame.getContext(),LinearLayoutManager.HORIZONTAL,false);
        historyListView.setLayoutManager(historyLayoutManager);

        headerView.findViewById(R.id.rl_user).setOnClickListener(new UserCenterClickListener(GameCenterFragment.this));

        historyAdapter = new GameHistoryAdapter(StartGame.getContext());
        historyListView.setAdapter(historyAdapter);
        gameAdapter.setHeaderView(headerView);
    }

    /**
     * Compared with the code delivered to onRequestPermissionsResult.
     */
    int requestCode = 1221;
    /**
     * Game whose shortcut is created once the permission is granted; it is assigned outside this
     * class.
     */
    String gameId;

    private void updateActivityNetworkState(boolean isConnected) {
        // Only a GameCenterActivity host is told whether to show recommendations.
        if (getActivity() != null && getActivity() instanceof GameCenterActivity) {
            ((GameCenterActivity) getActivity()).setShowRecommend(isConnected);
        }
    }

    public void onNetworkStateChanged(boolean isNetWorkConnected) {
        LogUtil.logError("GameCenterActivity isNetWorkConnected: " + isNetWorkConnected);
        LogUtil.logError("requestGameCenter = " + gameCenterRequested);
        LogUtil.logError("requestHistory = " + historyRequested);
        if (isNetWorkConnected) {
            networkConnected = true;
            // The early returns in requestGameCenter and requestHistory keep repeated broadcasts
            // from reloading data that is already shown.
            loadGameCenterData();
            notNetworkLayout.setVisibility(View.GONE);
            gameListView.setVisibility(View.VISIBLE);
        } else {
            networkConnected = false;
            hideLoadingView();
            // With both loads already done, the visible data stays as is; this return also skips
            // updateActivityNetworkState.
            if (gameCenterRequested && historyRequested) {
                return;
            }
            loadCachedGames();
        }

        updateActivityNetworkState(networkConnected);
    }

    public void hideLoadingView() {
        if (loadingView != null) {
            containerLayout.removeView(loadingView);
            // Nulled so the next showLoadingView inflates a fresh view.
            loadingView = null;
        }
    }



    void showToast(String msg) {
        Toast.makeText(StartGame.getContext(), msg, Toast.LENGTH_SHORT).show();
    }


    public void showGuide(GameBean gameBean) {
        if (getActivity() == null || gameBean == null) return;
        // Any stored GUIDE value means the guide has already been handled, and a missing app
        // config also skips it.
        if (!TextUtils.isEmpty(CacheStore.getInstance(StartGame.getContext()).getString("GUIDE"))) return;
        AppConfig appConfig = GameDataParser.getAppConfig();
        if (appConfig == null) return;
        // When hasGuide is "0", the guide is marked handled without being shown; otherwise
        // GuideTask builds it on a background thread inside the activity's ll_container.
        if (!"0".equals(appConfig.hasGuide)) {
            RelativeLayout content = getActivity().getWindow().getDecorView().findViewById(R.id.ll_container);
            final View guideView = View.inflate(getActivity(), R.layout.view_guide, null);
            historyView = guideView.findViewById(R.id.view_history);
            (new Thread(new GuideTask(GameCenterFragment.this, guideView, gameBean, content, appConfig))).start();
        } else {
            CacheStore.getInstance(StartGame.getContext()).putString("GUIDE", "1.0.27");
        }
    }

    /**
     * Runs PreloadImagesTask on a new thread for every group in the list.
     */
    void preloadGames(final List<List<GameBean>> gameList) {
        (new Thread(new PreloadImagesTask(GameCenterFragment.this, gameList))).start();
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {
        @SuppressLint("MissingPermission")
        public boolean isNetworkAvailable(Context context) {
            try {
                long startTime = System.currentTimeMillis();
                LogUtil.logDebug("isNetworkAvailable:" + startTime);
                //获取手机所有连接管理对象
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                Network[] networks = manager.getAllNetworks();
                // Returns true as soon as any network reports it is connected, and false when none
                // do.
                for (int i = 0; i < networks.length; i++) {
                    NetworkInfo networkInfo = manager.getNetworkInfo(networks[i]);
                    if (networkInfo != null && networkInfo.isConnected()) {
                        return true;
                    }
                }

                LogUtil.logDebug("isNetworkAvailable:" + (System.currentTimeMillis() - startTime));
                return false;
            } catch (Exception e) {
                LogUtil.logError(e.getMessage());
                return false;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks connectivity through the application context rather than the broadcast's
            // context.
            onNetworkStateChanged(isNetworkAvailable(StartGame.getContext()));
        }
    }

    /**
     * Adds the given pixel gap to the left, right and bottom of each item, and to the top of
     * position 0 only. Gaps between rows are therefore one spacing, not two: with 10px, rows sit
     * 10px apart and the first row is also 10px from the top.
     */
    private class SpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
            if (parent.getChildPosition(view) == 0){
                outRect.top = spacing;
            }
        }
}
}
