package app.crash;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;

import com.zalteto.StartGame;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

/**
 * Uploads a report for a crash whose trace mentions one of the listed package prefixes; any other
 * crash goes to the given handler as if thrown on the main thread.
 */
final class CrashReportTask implements Runnable {

    final Throwable throwable;
    final Thread.UncaughtExceptionHandler handler;
    final int crashType;

    CrashReportTask(Throwable throwable, Thread.UncaughtExceptionHandler handler, int crashType) {
        this.throwable = throwable;
        this.handler = handler;
        this.crashType = crashType;
    }

    @Override
    public void run() {
        // Every failure, including the JSON puts, is swallowed, so this task never throws.
        try {
            // Null throwable, no app context or empty text: nothing is reported and the handler is
            // not called either.
            if (throwable == null) {
                return;
            }
            if (StartGame.getContext() == null) {
                return;
            }
            if (TextUtils.isEmpty(throwable.toString())) {
                return;
            }
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            // The trace includes its causes.
            throwable.printStackTrace(printWriter);
            printWriter.close();
            String result = stringWriter.toString();
            if (!TextUtils.isEmpty(result) && (result.contains("com.zalteto.") || result.contains("com.vallavan.") || result.contains("com.pelnefen.") || result.contains("com.kymjs."))) {//过滤
                StringBuilder builder = new StringBuilder();
                String pkgName = StartGame.getContext().getPackageName();
                // Stays empty if the package lookup fails, giving "version=|".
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
                // Header fields are separated by "|", e.g. "aid=x|gaid=y|...|time=1700000000000|",
                // followed by a newline and the full trace.
                String msg = builder.append("\n").toString() + result;
                JSONObject json = new JSONObject();
                json.put("crash_type", crashType);
                json.put("crash_msg", msg);
                CrashReporter.uploadReport(json);
            } else {
                Thread thread = Looper.getMainLooper().getThread();
                handler.uncaughtException(thread, throwable);
            }
        } catch (Exception ignored) {
        }
    }
}
