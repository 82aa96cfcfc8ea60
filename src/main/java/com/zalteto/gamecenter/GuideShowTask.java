/*
 * Builds and shows the guide overlay on the UI thread, where GuideTask posts it.
 */
package com.zalteto.gamecenter;

import android.graphics.Color;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalteto.R;
import com.zalteto.activity.GameCenterActivity;

class GuideShowTask implements Runnable {

    final GuideTask guide;

    GuideShowTask(GuideTask guide) {
        this.guide = guide;
    }

    @Override
    public void run() {
        guide.fragment.historyView.setVisibility(View.VISIBLE);
        // Only in GameCenterActivity is the top bar shown and the status bar tinted
        // semi-transparent black (alpha 0x88); GuideDismissTask restores the color in the same
        // case.
        if (guide.fragment.getActivity() instanceof GameCenterActivity) {
            guide.view.findViewById(R.id.view_bar).setVisibility(View.VISIBLE);
            guide.fragment.getActivity().getWindow().setStatusBarColor(Color.parseColor("#88000000"));
        } else {
            guide.view.findViewById(R.id.view_bar).setVisibility(View.GONE);
        }

        ImageView ivFinger = guide.view.findViewById(R.id.iv_guide_finger);
        // A failed finger animation is ignored, and the overlay still appears.
        try {
            ivFinger.startAnimation(AnimationUtils.loadAnimation(guide.fragment.getActivity(), R.anim.item_finger_animation));
        }catch (Exception ignore){}
        // The tile listener sits on a child view, so taps on view_game go to
        // GuideGameClickListener and taps anywhere else on the overlay go to GuideClickListener.
        guide.view.findViewById(R.id.view_game).setOnClickListener(new GuideGameClickListener(GuideShowTask.this));
        guide.view.setOnClickListener(new GuideClickListener(GuideShowTask.this));
        guide.layout.addView(guide.view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        guide.fragment.gameListView.scrollToPosition(0);
    }

}
