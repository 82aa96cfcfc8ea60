/*
 * Writes debug and error messages under the tag SDK only when debugEnabled is set, prefixing each
 * with the caller's file and line found by walking the current stack.
 */
package com.zalteto.utils;

import android.util.Log;

public class LogUtil {
    private String tag = "SDK";

    private static final LogUtil instance = new LogUtil();

    /**
     * Public and mutable; false by default, so both log methods do nothing until it is set.
     */
    public static boolean debugEnabled = false;

    private LogUtil() {
    }

    /**
     * Skips native frames and those of Thread and LogUtil, so the first remaining frame is the
     * code that called logError or logDebug, rendered as [File.java:42]; returns null if no such
     * frame exists.
     */
    private String getCallerInfo() {
        StackTraceElement[] stInfo = Thread.currentThread().getStackTrace();
        if (stInfo == null) {
            return null;
        }
        StackTraceElement thisMethodStack = null;
        for (StackTraceElement e : stInfo) {
            if (e.isNativeMethod())
                continue;
            if (e.getClassName().equals(Thread.class.getName()))
                continue;
            if (e.getClassName().equals(LogUtil.class.getName()))
                continue;
            thisMethodStack = e;
            break;
        }
        if (thisMethodStack == null)
            return null;
        StringBuilder msg = new StringBuilder();
        msg.append("[");
        String fileName = thisMethodStack.getFileName();
        int lineno = thisMethodStack.getLineNumber();
        msg.append(fileName);
        msg.append(":");
        msg.append(lineno);
        msg.append("]");
        return msg.toString();
    }

    public static void logError(final Object obj) {
        if(debugEnabled)
            instance.printError(obj);
    }

    public static void logDebug(final Object obj) {
        if(debugEnabled)
            instance.printDebug(obj);
    }

    private void printDebug(final Object obj) {
        String callerInfo = getCallerInfo();
        String str;
        if (callerInfo == null) {
            str = obj.toString();
        } else {
            str = callerInfo + " - " + obj;
        }
        // Splits long debug text into 3072-character pieces, so 7000 characters log as 3072, 3072
        // and 856.
        final int max = 3072;
        if (str.length() <= max) {
            Log.d(tag, str);
        } else {
            while (str.length() > max) {
                String subStr = str.substring(0, max);
                str = str.substring(max);
                Log.d(tag, subStr);
            }
            Log.d(tag, str);
        }
    }

    private void printError(final Object obj) {
        String callerInfo = getCallerInfo();
        String str;
        if (callerInfo == null) {
            // Error output uses the same caller prefix but is written in a single Log.e call
            // without splitting.
            str = obj.toString();
        } else {
            str = callerInfo + " - " + obj;
        }
        Log.e(tag, str);
    }
}
