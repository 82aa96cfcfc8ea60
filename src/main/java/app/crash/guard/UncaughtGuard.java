package app.crash.guard;

import android.os.Looper;

/**
 * 未捕获异常的兜底守卫
 */
final class UncaughtGuard implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (GuardInstaller.guard != null) {
            GuardInstaller.guard.notifyUncaught(t, e);
        }

        // Crashes on other threads only notify the guard and then return, so that thread just
        // ends.
        boolean isMainThread = t == Looper.getMainLooper().getThread();
        if (isMainThread) {
            // 主线程异常
            GuardInstaller.recordCrash(e);
            GuardInstaller.handleMainThreadCrash();
            // 上面的调用不会正常返回
            throw null;
        }
    }
}
