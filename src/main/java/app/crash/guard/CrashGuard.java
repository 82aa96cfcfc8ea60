package app.crash.guard;

/**
 * 崩溃防护抽象基类
 *
 * <p>子类的回调方法都在 try-catch(Throwable) 中调用，
 * 子类自身抛出的异常会被忽略。</p>
 */
public abstract class CrashGuard {

    /**
     * 未捕获异常回调
     */
    final void notifyUncaught(Thread t, Throwable e) {
        // Each notify method swallows any Throwable from the subclass, so a failing callback
        // cannot replace the original crash.
        try {
            handleUncaught(t, e);
        } catch (Throwable ignored) {
        }
    }

    final void notifyStart() {
        try {
            onStart();
        } catch (Throwable ignored) {
        }
    }

    final void notifyCrash(Throwable e) {
        try {
            reportCrash(e);
        } catch (Throwable ignored) {
        }
    }

    final void notifyNonFatal(Throwable e) {
        try {
            onNonFatal(e);
        } catch (Throwable ignored) {
        }
    }

    protected abstract void onStart();

    /**
     * 未捕获异常回调
     */
    protected abstract void handleUncaught(Thread t, Throwable e);

    protected abstract void reportCrash(Throwable e);

    protected abstract void onNonFatal(Throwable t);
}
