/*
 * Throttles clicks with one static timestamp: a click is valid only if more than 300 ms passed
 * since the previous call, accepted or not.
 */
package com.zalteto.utils;

import android.view.View;

public class ClickUtil {
    private static long lastClickTime = 0;

    /**
     * 300毫秒内连续点击两次屏蔽一次的处理
     * @return false：则不回调
     */
    public static boolean isValidClick(View view) {
        long nowTime = System.currentTimeMillis();
        boolean result = nowTime - lastClickTime > 300;
        lastClickTime = nowTime;
        return result;
    }
}
