// Stand-in for the mini-game SDK, which no registry serves (it is a game engine): its web-game
// screen, which this app never opens; only the ad container it offers is kept.
package com.vallavan.lib.leto.main;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LetoWebContainerActivity extends Activity {
    private LetoContainer container;

    public LetoContainer getLetoContainer() {
        if (container == null) {
            container = new LetoContainer(new FrameLayout(this));
        }
        return container;
    }

    public static class LetoContainer {
        private final ViewGroup adContainerView;

        LetoContainer(ViewGroup adContainerView) {
            this.adContainerView = adContainerView;
        }

        public ViewGroup getAdContainerView() {
            return adContainerView;
        }
    }
}
