/*
 * Shows the game center screen. On creation it sets up StartGame, wires the back view and adds a
 * GameCenterFragment into R.id.fragment. It shows a shaking shortcut icon unless the launch intent
 * carries a non-empty "shortcut" extra. Back presses, from the key or the back view, go through
 * onBackPressed: the screen closes, or, once setShowRecommend(true) has been called, a
 * recommendation dialog built from GameDataParser's AppConfig opens. That dialog is gated by
 * comparing recommendCount, raised by increaseRecommendCount, with the config's playGameNum, while
 * isNetworkAvailable serves RecommendItemListener when a recommended game is tapped.
 */
package com.zalteto.activity;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalteto.R;
import com.zalteto.StartGame;
import com.zalteto.adapter.RecommendGameAdapter;
import com.zalteto.base.BaseActivity;
import com.zalteto.gamecenter.GameCenterFragment;
import com.zalteto.model.AppConfig;
import com.zalteto.utils.EventReporter;
import com.zalteto.utils.GameDataParser;
import com.zalteto.utils.GameJumpListener;
import com.zalteto.utils.LogUtil;

import org.json.JSONObject;

/**
 * 游戏中心
 */
public class GameCenterActivity extends BaseActivity {

    /**
     * False until setShowRecommend is called, so by default back simply finishes the screen.
     */
    private boolean            showRecommend;
    private RelativeLayout     shortcutLayout;//捷径区域
    /**
     * Compared with playGameNum in showRecommendDialog: the dialog shows while this count is at
     * most that number, e.g. with playGameNum "3" counts 0 to 3 show it and 4 closes the screen.
     */
    private int recommendCount = 0;
    /**
     * Package-visible so RecommendItemListener can set the tapped game's id on it and hand it to
     * Leto as the jump callback.
     */
    GameJumpListener gameJumpCallback = new GameCenterJumpCallback(this);

    @Override
    public void loadData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_game_center;
    }

    public void increaseRecommendCount() {
        recommendCount++;
    }

    //点击返回键
    @Override
    public void onBackPressed() {
        // Neither branch calls super.onBackPressed; on the dialog path the activity stays open
        // unless showRecommendDialog's checks fail or the dialog's exit button is pressed.
        if (showRecommend) {
            showRecommendDialog();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate in BaseActivity sets the content view, so the findViewById calls below
        // need it to run first.
        StartGame.getInstance().init(getApplicationContext());
        findViewById(R.id.rv_back).setOnClickListener(new GameCenterBackListener(this));
        shortcutLayout = findViewById(R.id.rv_shortcut);
        Intent intent = getIntent();
        //单游戏维度捷径处理
        String id = intent.getStringExtra("shortcut");
        // Only the emptiness of this extra is checked; its value is not used further here.
        if (TextUtils.isEmpty(id)) {
            //展示捷径icon区域
            shortcutLayout.setVisibility(View.VISIBLE);
            shortcutLayout.setOnClickListener(new GameCenterShortcutListener(this));
            try {
                ObjectAnimator objectAnimator = startShakeAnimation(shortcutLayout);
                // The shake repeats for as long as the animator runs. Animation failures are
                // swallowed so they never stop screen setup.
                objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
                objectAnimator.start();
            } catch (Exception e) {
            }
            //是否点击捷径icon过来的
            boolean fromShortcut = intent.getBooleanExtra("shortcut_boolean", false);
            // The click report goes out only for launches with shortcut_boolean true; a failure
            // building or sending it is ignored.
            if (fromShortcut) {
                //发送捷径点击展示事件
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("scid", "11111");
                    jsonObject.put("sc", "1");
                    EventReporter.reportEvent(this, EventReporter.EVENT_TYPE_1, jsonObject);
                } catch (Exception e) {
                }
            }
        } else {
            shortcutLayout.setVisibility(View.GONE);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment, new GameCenterFragment());
        // Commit the transaction
        transaction.commit();
    }


    //view的摇晃动画
    public ObjectAnimator startShakeAnimation(View view) {
        // Returns an animator that is not yet started; with magnitude 5 the rotation swings
        // between -15 and +15 degrees.
        return createShakeAnimator(view, 5f);
    }

    public ObjectAnimator createShakeAnimator(View view, float magnitude) {
        // Over the 3000 ms duration all motion falls in the first 16 percent (480 ms): scale
        // climbs in steps of 0.075 to 1.3 at fraction 0.08 (240 ms) and returns to 1 at 0.16, so a
        // repeating animator gives a short pulse about every three seconds.
        PropertyValuesHolder SCALE_X = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1f)
                , Keyframe.ofFloat(0.02f, 1.075f)
                , Keyframe.ofFloat(0.04f, 1.15f)
                , Keyframe.ofFloat(0.06f, 1.225f)
                , Keyframe.ofFloat(0.08f, 1.3f)
                , Keyframe.ofFloat(0.1f, 1.225f)
                , Keyframe.ofFloat(0.12f, 1.15f)
                , Keyframe.ofFloat(0.14f, 1.075f)
                , Keyframe.ofFloat(0.16f, 1.0f)
                , Keyframe.ofFloat(1, 1f));
        PropertyValuesHolder SCALE_Y = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f)
                , Keyframe.ofFloat(0.02f, 1.075f)
                , Keyframe.ofFloat(0.04f, 1.15f)
                , Keyframe.ofFloat(0.06f, 1.225f)
                , Keyframe.ofFloat(0.08f, 1.3f)
                , Keyframe.ofFloat(0.1f, 1.225f)
                , Keyframe.ofFloat(0.12f, 1.15f)
                , Keyframe.ofFloat(0.14f, 1.075f)
                , Keyframe.ofFloat(0.16f, 1.0f)
                , Keyframe.ofFloat(1, 1f));
        // Rotation flips sign every 0.02 of the cycle (60 ms) with peaks of magnitude * 3 degrees,
        // then holds at 1 degree from 0.16 to the end.
        PropertyValuesHolder ROTATE = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0f)
                , Keyframe.ofFloat(0.02f, -magnitude * 3.0F)
                , Keyframe.ofFloat(0.04f, magnitude * 3.0F)
                , Keyframe.ofFloat(0.06f, -magnitude * 3.0F)
                , Keyframe.ofFloat(0.08f, magnitude * 3.0F)
                , Keyframe.ofFloat(0.1f, -magnitude * 3.0F)
                , Keyframe.ofFloat(0.12f, magnitude * 3.0F)
                , Keyframe.ofFloat(0.14f, -magnitude * 3.0F)
                , Keyframe.ofFloat(0.16f, 1.0f)
                , Keyframe.ofFloat(1, 1f));
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, new PropertyValuesHolder[]{SCALE_X, SCALE_Y, ROTATE});
        animator.setDuration(3000L);
        return animator;
    }

    /**
     * A null argument throws NullPointerException when unboxed into the primitive field.
     */
    public void setShowRecommend(Boolean showRecommend) {
        this.showRecommend = showRecommend;
    }

    //游戏中心推荐列表对话框
    private void showRecommendDialog() {
        // Any missing or empty field, a null recommendation list, or recomSwitch "0" closes the
        // screen instead of showing a dialog.
        final AppConfig config = GameDataParser.getAppConfig();
        if (config == null
                || TextUtils.isEmpty(config.playGameNum)
                || TextUtils.isEmpty(config.recomContent)
                || TextUtils.isEmpty(config.recomSwitch)
                || config.recomList == null
                || "0".equals(config.recomSwitch)) {
            finish();
            return;
        }
        // An empty list leaves nothing to recommend, so back just finishes.
        if (config.recomList.size() < 1) {
            finish();
            return;
        }
        int maxCount = -1;
        try {
            maxCount = Integer.parseInt(config.playGameNum);
        } catch (NumberFormatException nfe) {
            // An unparseable playGameNum closes the screen, as the other unusable configs do.
            finish();
            return;
        }
        // A playGameNum of 0 or below always finishes; otherwise the dialog shows while
        // recommendCount has not passed it.
        if (maxCount > 0 && recommendCount <= maxCount) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.dialog_exit_center, null);
            final Dialog dialog = new Dialog(this, R.style.recommendDialog);
            TextView recommendContent = view.findViewById(R.id.tv_recom_text);
            recommendContent.setText(config.recomContent);
            // The exit button finishes directly rather than through onBackPressed, so the dialog
            // is not shown again.
            view.findViewById(R.id.btn_recom_exit).setOnClickListener(new GameCenterCloseListener(this));
            // The other button only cancels the dialog, leaving the user on the game center.
            view.findViewById(R.id.btn_recom_other).setOnClickListener(new RecommendCancelListener(this, dialog));

            GridView listView = view.findViewById(R.id.gv_recom_list);
            RecommendGameAdapter adapter = new RecommendGameAdapter(this, config.recomList);
            // Tapping a recommended game launches it and cancels this dialog through
            // RecommendItemListener.
            adapter.setOnItemClickListener(new RecommendItemListener(this, dialog));
            listView.setAdapter(adapter);

            dialog.setContentView(view);
            // Outside taps do not dismiss the dialog; the back key still cancels it, as a Dialog
            // is cancelable by default.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            finish();
        }
    }

    /**
     * 网络是否可用
     */
    @SuppressLint("MissingPermission")
    public static boolean isNetworkAvailable(Context context) {
        // Returns true as soon as any network reports connected; the MissingPermission lint check
        // is suppressed, and without ACCESS_NETWORK_STATE the SecurityException lands in the catch
        // as false.
        try {
            long currentTime = System.currentTimeMillis();
            LogUtil.logDebug("isNetworkAvailable:" + currentTime);

            ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
            Network[] networks = connectivityManager.getAllNetworks();
            for (int i = 0; i < networks.length; i++) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(networks[i]);
                if (networkInfo != null && networkInfo.isConnected()) {
                    return true;
                }
            }
            // Elapsed time is logged only on the false path, since a connected network returns
            // before this line.
            LogUtil.logDebug("isNetworkAvailable:" + (System.currentTimeMillis() - currentTime));
            return false;
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
            // Any exception, such as a null context or service, yields false.
            return false;
        }
    }

}
