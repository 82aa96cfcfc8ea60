/*
 * Hands out two executors: one that posts work to the main looper, and one shared background pool
 * created lazily on first use through a holder class.
 */
package com.zalteto.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorUtil {

    public static Executor getMainExecutor() {
        // Each call builds a new executor with its own Handler, but all of them post to the same
        // main looper.
        return new MainThreadExecutor();
    }

    public static Executor getBackgroundExecutor() {
        return ThreadPoolHolder.threadPool;
    }

    private static class ThreadPoolHolder {
        /**
         * With an unbounded queue, extra tasks wait rather than start threads, so at most 4
         * threads run.
         */
        private static final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(4, 8, 80, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    private static class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            handler.post(command);
        }
    }
}
