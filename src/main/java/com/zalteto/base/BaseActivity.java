/*
 * Base for the app's fragment activities. onCreate styles the status bar, sets the layout a
 * subclass names through getLayoutId, and calls the setupViews hook. It then registers a
 * NetStateChangeReceiver for connectivity broadcasts and a FavoriteReceiver for
 * "HISTORY_RECEIVER_LIST_CHANGED", and onDestroy unregisters both. Subclasses must call
 * super.onCreate before touching views, since the content view is set here.
 */
package com.zalteto.base;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.zalteto.R;
import com.zalteto.receiver.FavoriteReceiver;
import com.zalteto.utils.NetStateChangeReceiver;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * 网络监听广播
     */
    NetStateChangeReceiver   netStateReceiver;
    private FavoriteReceiver favoriteReceiver;

    public BaseActivity() {
    }

    /**
     * Whether a network is connected, as NetStateChangeReceiver last heard.
     */
    private Boolean networkConnected = true;

    /**
     * Set only through this primitive parameter and initialised to true, so the boxed field is
     * never null when isNetworkConnected unboxes it.
     */
    public void setNetworkConnected(boolean networkConnected) {
        this.networkConnected = networkConnected;
    }

    public boolean isNetworkConnected() {
        return this.networkConnected;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置状态栏文字为深色
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, added just above, is what lets this status bar color
        // take effect.
        getWindow().setStatusBarColor(getResources().getColor(R.color.mgc_act_back_f5));
        // LIGHT_STATUS_BAR draws dark status bar icons over the light color; LAYOUT_FULLSCREEN
        // lets content lay out under the status bar.
        int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);

        // getLayoutId is called during onCreate, so it must not depend on state a subclass sets
        // later.
        setContentView(this.getLayoutId());
        this.setupViews();


        netStateReceiver = new NetStateChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netStateReceiver, filter);
        favoriteReceiver = new FavoriteReceiver();
        IntentFilter historyFilter = new IntentFilter();
        historyFilter.addAction("HISTORY_RECEIVER_LIST_CHANGED");
        registerReceiver(favoriteReceiver, historyFilter);
    }

    @Override
    protected void onDestroy() {
        // Both receivers registered in onCreate are removed before the framework teardown in
        // super.onDestroy.
        unregisterReceiver(this.favoriteReceiver);
        unregisterReceiver(this.netStateReceiver);
        super.onDestroy();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void setupViews() {
    }

    public abstract void loadData();

    public abstract int getLayoutId();
}
