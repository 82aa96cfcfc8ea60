// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): its game screen,
// built in code. It shows the game's id and its menu (favorite, shortcut, game center, close) and
// tells the host's listeners what happens.
package com.vallavan.lib.leto.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallavan.lib.leto.Leto;
import com.vallavan.lib.leto.interfaces.IAdContainerHolder;
import com.vallavan.lib.leto.listener.IExitCallBack;
import com.vallavan.lib.leto.listener.ILetoFavoriteListener;
import com.vallavan.lib.leto.listener.ILetoLifecycleListener;
import com.vallavan.lib.leto.listener.ILetoMenuListener;

public class LetoActivity extends Activity implements IAdContainerHolder {
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_NAME = "app_name";
    public static final String EXTRA_ICON = "app_icon";

    private String appId;
    private FrameLayout adContainer;
    private boolean favorite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appId = getIntent().getStringExtra(EXTRA_APP_ID);
        final String name = getIntent().getStringExtra(EXTRA_NAME);
        final String icon = getIntent().getStringExtra(EXTRA_ICON);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Game " + appId + (name == null ? "" : " " + name));
        title.setTextSize(22);
        root.addView(title);
        final Button favoriteButton = addButton(root, "Favorite");
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ILetoFavoriteListener listener = Leto.getInstance().getFavoriteListener();
                favorite = !favorite;
                favoriteButton.setText(favorite ? "Unfavorite" : "Favorite");
                if (listener != null) {
                    if (favorite) {
                        listener.onFavorite(appId);
                    } else {
                        listener.unFavorite(appId);
                    }
                }
            }
        });
        addButton(root, "Shortcut").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ILetoMenuListener listener = Leto.getInstance().getLetoMenuListener();
                if (listener != null) {
                    listener.onShortCut(LetoActivity.this, appId, icon, name);
                }
            }
        });
        addButton(root, "Game center").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ILetoMenuListener listener = Leto.getInstance().getLetoMenuListener();
                if (listener != null) {
                    listener.onGameCenter(LetoActivity.this, appId);
                }
            }
        });
        addButton(root, "Close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        adContainer = new FrameLayout(this);
        root.addView(adContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        final ILetoLifecycleListener lifecycle = Leto.getInstance().getLetoLifecycleListener();
        if (lifecycle != null) {
            lifecycle.onLetoAppLaunched(appId);
            // The game reports loaded once its screen is up.
            root.post(new Runnable() {
                @Override
                public void run() {
                    lifecycle.onLetoAppLoaded(appId);
                }
            });
        }
    }

    private Button addButton(LinearLayout root, String word) {
        Button button = new Button(this);
        button.setText(word);
        root.addView(button);
        return button;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ILetoLifecycleListener lifecycle = Leto.getInstance().getLetoLifecycleListener();
        if (lifecycle != null) {
            lifecycle.onLetoAppResumed(appId);
        }
    }

    @Override
    protected void onPause() {
        ILetoLifecycleListener lifecycle = Leto.getInstance().getLetoLifecycleListener();
        if (lifecycle != null) {
            lifecycle.onLetoAppPaused(appId);
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        ILetoLifecycleListener lifecycle = Leto.getInstance().getLetoLifecycleListener();
        if (lifecycle != null) {
            lifecycle.onLetoAppExit(appId);
        }
        IExitCallBack exitCallBack = Leto.getInstance().getExitCallBack();
        if (exitCallBack != null) {
            exitCallBack.show(this);
        }
        finish();
    }

    @Override
    public ViewGroup getAdContainer() {
        return adContainer;
    }
}
