package app.crash.guard;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

/**
 * 包装 Handler 的消息分发：对特定消息捕获异常，调用修复钩子并记录异常。
 */
final class MessageGuard implements Handler.Callback {

    final Handler handler;

    MessageGuard(Handler handler) {
        this.handler = handler;
    }

    /**
     * Returning true marks the message as handled; false lets the wrapped handler dispatch it as
     * usual.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // From API 28 only code 159 is wrapped; the older codes below are not checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //兼容Android 9.0
            switch (msg.what) {
                case 159:
                    // An exception from dispatch never reaches the looper; the message is still
                    // consumed.
                    try {
                        handler.handleMessage(msg); // 分发消息
                    } catch (Throwable ex) {
                        // The fix hook runs before the error is recorded; a throw from the hook
                        // skips recording and propagates.
                        GuardInstaller.messageHooks.fixLaunch(msg);
                        GuardInstaller.recordError(ex);
                    }
                    return true;
                default:
                    return false;
            }
        }
        switch (msg.what) {
            case 100:
                try {
                    handler.handleMessage(msg); // 分发消息
                } catch (Throwable ex) {
                    GuardInstaller.messageHooks.fixLaunch(msg);
                    GuardInstaller.recordError(ex);
                }
                return true;
            case 102:
                try {
                    handler.handleMessage(msg); // 分发消息
                } catch (Throwable ex) {
                    GuardInstaller.messageHooks.fixPending(msg);
                    GuardInstaller.recordError(ex);
                }
                return true;
            case 101:
                try {
                    handler.handleMessage(msg); // 分发消息
                } catch (Throwable ex) {
                    GuardInstaller.messageHooks.fixPending(msg);
                    GuardInstaller.recordError(ex);
                }
                return true;
            case 104:
                try {
                    handler.handleMessage(msg); // 分发消息
                } catch (Throwable ex) {
                    GuardInstaller.messageHooks.fixStop(msg);
                    GuardInstaller.recordError(ex);
                }
                return true;
            case 107:
                try {
                    handler.handleMessage(msg); // 分发消息
                } catch (Throwable ex) {
                    GuardInstaller.messageHooks.fixResume(msg);
                    GuardInstaller.recordError(ex);
                }
                return true;
            // No fix hook here; the error is only recorded and the message counts as handled.
            case 109:
                try {
                    handler.handleMessage(msg); // 分发消息
                } catch (Throwable ex) {
                    GuardInstaller.recordError(ex);
                }
                return true;
            default:
                return false;
        }
    }
}
