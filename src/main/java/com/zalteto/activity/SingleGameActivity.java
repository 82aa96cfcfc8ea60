/*
 * Launches one game straight into Leto from the "gameid" intent extra and finishes at once when it
 * is empty. A non-empty "type" extra, stored in gameType, makes sure member info is loaded and
 * makes the exit and error callbacks open the game center afterwards. Menu, lifecycle and exit
 * listeners are set on the Leto instance before launch. A game in Leto's cache starts from its
 * PlayRecord; others start by app id. Either launch reports EVENT_SESSION_START with sc "6" and c
 * "1" for cached or "0" for by-id.
 */
package com.zalteto.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.vallavan.lib.leto.Leto;
import com.vallavan.lib.leto.LetoScene;
import com.vallavan.lib.leto.listener.ILetoLifecycleListener;
import com.vallavan.lib.leto.listener.ILetoMenuListener;
import com.pelnefen.game.base.bean.GameModel;
import com.zalteto.StartGame;
import com.zalteto.db.HistoryGameDao;
import com.zalteto.model.PlayRecord;
import com.zalteto.utils.CacheStore;
import com.zalteto.utils.EventReporter;
import com.zalteto.utils.GameJumpListener;

import org.json.JSONObject;

public class SingleGameActivity extends Activity {
    /**
     * The three listeners are built at field initialisation with this activity, before onCreate
     * runs; they only keep the reference.
     */
    private GameJumpListener jumpCallback         = new SingleGameJumpCallback(this);//游戏跳转回调
    private ILetoMenuListener menuListener        = new SingleGameMenuListener(this);//菜单按钮事件
    private ILetoLifecycleListener lifecycleListener = new SingleGameLifecycleListener(this);   //生命周期监听事件
    /**
     * Read by SingleGameExitCallback and SingleGameJumpCallback: non-empty means open the game
     * center when leaving the game.
     */
    String gameType;//游戏维度标记（不需要返回游戏中心）

    //确保用户信息已加载
    private void ensureMember() {
        // A non-empty cached MEMBER_ID means the user info is already present.
        if (!TextUtils.isEmpty(CacheStore.getInstance(StartGame.getContext()).getString("MEMBER_ID"))) {
            return;
        }
        // Runs UserInfoTask on a new thread without waiting, so the game launch below goes ahead
        // at the same time.
        new Thread(new UserInfoTask(this)).start();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // StartGame is set up before super.onCreate, unlike in GameCenterActivity.
        StartGame.getInstance().init(getApplicationContext());
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 取消标题栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        Intent intent = getIntent();
        String gameId = intent.getStringExtra("gameid");
        if (TextUtils.isEmpty(gameId)) {
            finish();
            return;
        }
        gameType = intent.getStringExtra("type");
        //维度处理（不需要返回游戏中心）
        if (!TextUtils.isEmpty(gameType)) {
            ensureMember();
        }
        // Registered before either launch so the listeners are in place when the game starts.
        Leto.getInstance().setLetoMenuListener(menuListener);
        Leto.getInstance().setLetoLifecycleListener(lifecycleListener);
        Leto.getInstance().setExitCallBack(this, new SingleGameExitCallback(this));
        // A game in Leto's cache starts from the stored record. A record with game id 0 and an
        // empty name and package URL counts as absent and falls back to the launch by id.
        boolean isHistory = Leto.getInstance().getCacheGameList(SingleGameActivity.this).contains(gameId);
        if (isHistory) {
            HistoryGameDao historyGameDao = new HistoryGameDao(StartGame.getContext());
            // The record is used without a null check; an all-empty record sends the launch down
            // the by-id path.
            PlayRecord record = historyGameDao.getGame(gameId);
            if (record.getGameId() == 0 && TextUtils.isEmpty(record.getName()) && TextUtils.isEmpty(record.getPackageUrl())) {
                jumpMiniGame(gameId);
            } else {
                GameModel gameModel = new GameModel();
                gameModel.setId(record.getGameId());
                gameModel.setName(record.getName());
                gameModel.setIcon(record.getIcon());
                gameModel.setPackageurl(record.getPackageUrl());
                gameModel.setIs_more(0);
                gameModel.setVersion(record.getVersion());
                gameModel.setDeviceOrientation("portrait");
                gameModel.setClassify(7);
                // Same GameModel fields as RecommendItemListener's offline launch, but taken from
                // the stored record.
                Leto.getInstance().jumpGameWithGameInfo(SingleGameActivity.this, gameId, gameId, true, gameModel, LetoScene.GAMECENTER, jumpCallback);
                //发送游戏开启事件
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("gid", gameId);
                    jsonObject.put("sc", "6");
                    jsonObject.put("c", "1");
                    EventReporter.reportEvent(this, EventReporter.EVENT_SESSION_START, jsonObject);
                } catch (Exception e) {

                }
            }
        } else {
            jumpMiniGame(gameId);
        }
    }

    //跳转游戏
    private void jumpMiniGame(String appId) {
        // Reports c "0", marking a launch by app id rather than from a stored record.
        Leto.getInstance().jumpMiniGameWithAppId(SingleGameActivity.this, appId, true, jumpCallback);
        //发送游戏开启事件
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("gid", appId);
            jsonObject.put("sc", "6");
            jsonObject.put("c", "0");
            EventReporter.reportEvent(SingleGameActivity.this, EventReporter.EVENT_SESSION_START, jsonObject);
        } catch (Exception e) {

        }
    }

    /**
     * Shared by the exit, jump-error and menu callbacks; no "shortcut" extra is set, so the opened
     * game center shows its shortcut icon.
     */
    public void openGameCenter() {
        Intent intent = new Intent(SingleGameActivity.this, GameCenterActivity.class);
        intent.putExtra("sc", "3");
        startActivity(intent);
        //发送捷径点击展示事件
        try {
            // Reports EVENT_TYPE_1 with scid "00000" and sc "1"; failures are ignored after the
            // activity has already started.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("scid", "00000");
            jsonObject.put("sc", "1");
            EventReporter.reportEvent(SingleGameActivity.this, EventReporter.EVENT_TYPE_1, jsonObject);
        } catch (Exception e) {

        }
    }

}
