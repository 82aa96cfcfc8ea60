package app.crash;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.crash.guard.GuardInstaller;

import com.zalteto.StartGame;
import com.zalteto.network.HttpHelper;
import com.zalteto.utils.CacheStore;
import com.zalteto.utils.ExecutorUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Process-wide singleton; appId and gaid are filled asynchronously by FetchIdsTask and may be null
 * in early reports.
 */
public class CrashReporter {

    static String appId;
    static String gaid;
    private volatile static CrashReporter instance;
    private Context context;

    private CrashReporter(Context context) {
        this.context = context;
    }

    /**
     * 安装 CrashReporter
     */
    public void install() {
        // Captured before install so the guard can still forward crashes to the previous handler.
        Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        GuardInstaller.install(context, new GuardedCrashHandler(this, oldHandler));
        //读取保存的崩溃日志
        JSONObject errorMsg = CacheStore.getInstance(StartGame.getContext()).getJson("fatal_error");
        if (null != errorMsg) { //崩溃日志为空，不处理
            uploadReport(errorMsg);
            CacheStore.getInstance(StartGame.getContext()).remove("fatal_error");
        }
    }

    /**
     * Does not upload: stores the report under fatal_error, replacing any earlier one, so install
     * sends it on a later start. Its caller hands it the crashes that are not uploaded at once.
     */
    static void reportFatal(Throwable throwable) {
        try {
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
            if (!TextUtils.isEmpty(result)) {
                StringBuilder builder = new StringBuilder();

                String pkgName = StartGame.getContext().getPackageName();
                String versionName = "";
                try {
                    versionName = StartGame.getContext().getPackageManager().getPackageInfo(pkgName, 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                }

                String model = android.os.Build.MODEL;
                String osVersion = android.os.Build.VERSION.RELEASE;
                builder.append("aid=").append(appId).append("|");
                builder.append("gaid=").append(gaid).append("|");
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
                CacheStore.getInstance(StartGame.getContext()).putJson("fatal_error", json);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The first call fixes the context; later calls return the same instance whatever context they
     * pass. A null first context creates the instance without fetching IDs.
     */
    public static CrashReporter getInstance(Context context) {
        synchronized (CrashReporter.class) {
            if (instance == null) {
                instance = new CrashReporter(context);
                if (context != null) {
                    ExecutorUtil.getBackgroundExecutor().execute(new FetchIdsTask(context));
                }
            }
            return instance;
        }
    }

    static void uploadReport(JSONObject msg) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("data", msg);
        // Asynchronous; the JSON report is sent under the key data.
        HttpHelper.postAsync("api/v7/ucenter/cash_report", params, new ReportCallback());
    }

    static void reportUncaught(Throwable throwable, int type, Thread.UncaughtExceptionHandler handler) {
        // Runs on the background executor, so the calling thread does not wait for the report.
        ExecutorUtil.getBackgroundExecutor().execute(new CrashReportTask(throwable, handler, type));
    }
}
