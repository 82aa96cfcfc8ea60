package com.zalteto.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows a count that climbs from 0 to the number it holds when start() is called. A text that is
 * not a whole number is left as it is.
 */
public class UpTextView extends TextView {
    private ValueAnimator animator;
    private CharSequence target;
    private String shown;

    public UpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
            // Still showing a step of the last count: go on from its number, not from the step.
            if (getText().toString().equals(shown)) {
                setText(target);
            }
        }
        target = getText();
        final long number;
        try {
            number = Long.parseLong(target.toString().trim());
        } catch (NumberFormatException e) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                shown = fraction < 1f ? String.valueOf((long) (number * fraction)) : null;
                setText(shown != null ? shown : target);
            }
        });
        animator.start();
    }
}
