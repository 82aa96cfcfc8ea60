/*
 * Ends the guide overlay on the UI thread after GuideTask's wait. It restores the status bar color
 * that GuideShowTask tinted in GameCenterActivity, removes the overlay view and writes the same
 * fixed "GUIDE" value as the tap listeners.
 */
package com.zalteto.gamecenter;

import com.zalteto.R;
import com.zalteto.StartGame;
import com.zalteto.activity.GameCenterActivity;
import com.zalteto.utils.CacheStore;

class GuideDismissTask implements Runnable {

    final GuideTask guide;

    GuideDismissTask(GuideTask guide) {
        this.guide = guide;
    }

    @Override
    public void run() {
        if (guide.fragment.getActivity() instanceof GameCenterActivity) {
            try {
                guide.fragment.getActivity().getWindow().setStatusBarColor(guide.fragment.getResources().getColor(R.color.mgc_act_back_f5));
            } catch (Exception ignore){}
        }
        if (guide.layout != null && guide.view != null) {
            guide.layout.removeView(guide.view);
        }
        CacheStore.getInstance(StartGame.getContext()).putString("GUIDE", "1.0.27");
    }

}
