package app.crash.guard;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Installs the crash guard: UncaughtGuard as the default uncaught-exception handler, and
 * MessageGuard as the callback of the activity thread's handler, so that a failing activity
 * message finishes that activity instead of ending the app.
 */
public final class GuardInstaller {

    static CrashGuard guard;
    static final MessageHooks messageHooks = new MessageHooks();

    private GuardInstaller() {
    }

    public static void install(Context context, CrashGuard crashGuard) {
        guard = crashGuard;
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtGuard());
        try {
            Object activityThread = activityThread();
            Field handlerField = activityThread.getClass().getDeclaredField("mH");
            handlerField.setAccessible(true);
            Handler handler = (Handler) handlerField.get(activityThread);
            Field callbackField = Handler.class.getDeclaredField("mCallback");
            callbackField.setAccessible(true);
            callbackField.set(handler, new MessageGuard(handler));
        } catch (Exception e) {
            recordError(e);
        }
        guard.notifyStart();
    }

    /**
     * A failure the guard caught and the app survives.
     */
    static void recordError(Throwable e) {
        if (guard != null) {
            guard.notifyNonFatal(e);
        }
    }

    /**
     * A crash of the main thread.
     */
    static void recordCrash(Throwable e) {
        if (guard != null) {
            guard.notifyCrash(e);
        }
    }

    /**
     * Runs on the main thread after its crash was recorded: enters the main loop again, and again
     * after each later crash, so the app goes on. It never returns.
     */
    static void handleMainThreadCrash() {
        while (true) {
            try {
                Looper.loop();
            } catch (Throwable e) {
                recordCrash(e);
            }
        }
    }

    private static Object activityThread() throws Exception {
        Class<?> type = Class.forName("android.app.ActivityThread");
        return type.getDeclaredMethod("currentActivityThread").invoke(null);
    }

    /**
     * Finishes the activity a failed message was about. The message holds the activity's token
     * itself, in a transaction (Android 9 and later), in an activity record or in its arguments.
     */
    static void finishActivity(Message msg) {
        try {
            IBinder token = msg.obj == null ? null : activityToken(msg.obj);
            if (token == null) {
                return;
            }
            Object activityThread = activityThread();
            Method getActivity = activityThread.getClass().getDeclaredMethod("getActivity", IBinder.class);
            Activity activity = (Activity) getActivity.invoke(activityThread, token);
            if (activity != null) {
                activity.finish();
            }
        } catch (Exception e) {
            recordError(e);
        }
    }

    private static IBinder activityToken(Object obj) throws Exception {
        if (obj instanceof IBinder) {
            return (IBinder) obj;
        }
        for (Class<?> type = obj.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Method method = type.getDeclaredMethod("getActivityToken");
                method.setAccessible(true);
                return (IBinder) method.invoke(obj);
            } catch (NoSuchMethodException ignored) {
            }
            for (String name : new String[]{"token", "arg1"}) {
                try {
                    Field field = type.getDeclaredField(name);
                    field.setAccessible(true);
                    if (field.get(obj) instanceof IBinder) {
                        return (IBinder) field.get(obj);
                    }
                } catch (NoSuchFieldException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * What MessageGuard does after a failed message, by message kind.
     */
    static final class MessageHooks {
        void fixLaunch(Message msg) {
            finishActivity(msg);
        }

        void fixPending(Message msg) {
            finishActivity(msg);
        }

        void fixResume(Message msg) {
            finishActivity(msg);
        }

        void fixStop(Message msg) {
            finishActivity(msg);
        }
    }
}
