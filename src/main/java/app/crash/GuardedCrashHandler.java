package app.crash;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;

import app.crash.guard.CrashGuard;

import com.zalteto.StartGame;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

/**
 * Bridges the guard callbacks to CrashReporter; defaultHandler is the handler that was installed
 * before the guard.
 */
class GuardedCrashHandler extends CrashGuard {

    final CrashReporter reporter;
    final Thread.UncaughtExceptionHandler defaultHandler;

    GuardedCrashHandler(CrashReporter reporter, Thread.UncaughtExceptionHandler handler) {
        this.reporter = reporter;
        this.defaultHandler = handler;
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected void handleUncaught(Thread thread, Throwable throwable) {
        // Type 0 marks crashes from handleUncaught; reportCrash sends type 1.
        CrashReporter.reportUncaught(throwable, 0, defaultHandler);
    }

    @Override
    protected void onNonFatal(Throwable t) {
    }

    /**
     * Same filtering and format as CrashReportTask, but always crash_type 1.
     */
    @Override
    protected void reportCrash(Throwable throwable) {
        // Every exception is swallowed here; CrashGuard also catches whatever escapes.
        try {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            // The trace includes its causes.
            throwable.printStackTrace(printWriter);
            printWriter.close();
            String result = stringWriter.toString();
            if (!TextUtils.isEmpty(result) && (result.contains("com.zalteto.") || result.contains("com.vallavan.") || result.contains("com.pelnefen.") || result.contains("com.kymjs."))) {//过滤
                StringBuilder builder = new StringBuilder();
                String pkgName = StartGame.getContext().getPackageName();
                String versionName = "";
                try {
                    versionName = StartGame.getContext().getPackageManager().getPackageInfo(pkgName, 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                }

                String model = android.os.Build.MODEL;
                String osVersion = android.os.Build.VERSION.RELEASE;
                builder.append("aid=").append(CrashReporter.appId).append("|");
                builder.append("gaid=").append(CrashReporter.gaid).append("|");
                builder.append("pkg=").append(pkgName).append("|");
                builder.append("version=").append(versionName).append("|");
                builder.append("model=").append(model).append("|");
                builder.append("os_version=").append(osVersion).append("|");
                builder.append("sdk_version=").append("1.0.27").append("|");
                builder.append("time=").append(System.currentTimeMillis()).append("|");
                String msg = builder.append("\n").toString() + result;
                JSONObject json = new JSONObject();
                json.put("crash_type", 1);
                json.put("crash_msg", msg);
                CrashReporter.uploadReport(json);
            } else {
                Thread thread = Looper.getMainLooper().getThread();
                CrashReporter.reportFatal(throwable);
                // The previous handler receives a new RuntimeException holding only the message,
                // not the original trace or cause.
                Throwable wrapper = new RuntimeException(throwable.getMessage());
                // If no handler was installed before, this throws and the catch below ends the
                // method silently.
                defaultHandler.uncaughtException(thread, wrapper);
            }
        } catch (Exception ignored) {
        }
    }
}
