/*
 * Checks the crash handling that StartGame.init installs: a default uncaught-exception handler
 * plus a callback on the main ActivityThread's internal handler, put in place once however often
 * init runs. Background threads are made to fail, and the tests watch where each failure goes: a
 * fault thrown from the app's own code is uploaded to the crash-report path, while one that names
 * no app package is handed to the handler set before init. A report stored under "fatal_error" is
 * uploaded and removed at init, and a broken activity message finishes only its activity. The
 * handler a test sets counts because AppTestCase clears the default handler before each test.
 */
package app.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.zalteto.AppTestCase;
import com.zalteto.StartGame;
import com.zalteto.utils.CacheStore;
import com.zalteto.utils.GameDataParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class CrashTest extends AppTestCase {
    /**
     * Path the stub server records crash uploads on; awaitReceived and server.received read its
     * bodies.
     */
    private static final String CRASHES = "api/v7/ucenter/cash_report";

    /**
     * Reaches the handler ActivityThread dispatches lifecycle messages through, via
     * currentActivityThread and its "mH" field; the guard sits in that handler's mCallback field,
     * and one test dispatches to it directly.
     */
    private static Handler activityThreadHandler() {
        Object activityThread = ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(CrashTest.class.getClassLoader(), "android.app.ActivityThread"), "currentActivityThread");
        return ReflectionHelpers.getField(activityThread, "mH");
    }

    @Test
    public void theStartInstallsTheGuardOnce() throws Exception {
        StartGame.getInstance().init(app);
        Thread.UncaughtExceptionHandler guard = Thread.getDefaultUncaughtExceptionHandler();
        // Compared by class name alone, so the test holds no reference to the guard types.
        assertEquals("app.crash.guard.UncaughtGuard", guard.getClass().getName());
        Object callback = ReflectionHelpers.getField(activityThreadHandler(), "mCallback");
        assertEquals("app.crash.guard.MessageGuard", callback.getClass().getName());

        // A second init must leave the installed handler as it is; assertSame shows the first
        // instance stays.
        StartGame.getInstance().init(app);
        assertSame(guard, Thread.getDefaultUncaughtExceptionHandler());
    }

    /** A thread that dies of a fault in the app's own code. */
    private static Thread failingInTheApp() {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                // A null id makes the failure surface inside GameDataParser, which the message
                // pattern below requires in the stack trace.
                GameDataParser.findGameById(null);
            }
        });
    }

    @Test
    public void anAppCrashOnABackgroundThreadIsUploaded() throws Exception {
        startGameCenter(new android.content.Intent());
        failingInTheApp().start();

        // With no pairs, awaitReceived takes the first body on the path; the report sits under
        // "data".
        JSONObject report = awaitReceived(CRASHES).getJSONObject("data");
        assertEquals(0, report.getInt("crash_type"));
        String message = report.getString("crash_msg");
        // The header is '|'-separated fields, with pkg, version and sdk_version fixed and time all
        // digits, then a newline and the stack trace; (?s) lets '.' run across the trace's lines.
        assertTrue(message, message.matches("(?s)aid=[^|]*\\|gaid=[^|]*\\|pkg=com\\.zalteto\\|version=1\\.0\\.27\\|model=[^|]*"
                + "\\|os_version=[^|]*\\|sdk_version=1\\.0\\.27\\|time=\\d+\\|\n.*NullPointerException.*com\\.zalteto\\.utils\\.GameDataParser.*"));
    }

    @Test
    public void aCrashNamingNoAppPackageGoesToTheHandlerBefore() throws Exception {
        final List<Throwable> handed = new ArrayList<>();
        // Set before init, so this is the handler init finds and must pass unrelated failures on
        // to.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                handed.add(e);
            }
        });
        StartGame.getInstance().init(app);
        Thread failing = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("not ours");
            }
        });
        failing.start();
        failing.join();

        // Polled rather than assumed after join, so the check also holds if the hand-over finishes
        // late.
        waitFor("the previous handler", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !handed.isEmpty();
            }
        });
        assertEquals("not ours", handed.get(0).getMessage());
        // Read at once, not awaited: nothing may have been uploaded by the time the handler was
        // reached.
        assertTrue(server.received(CRASHES).isEmpty());
    }

    @Test
    public void aStoredFatalReportIsUploadedAtInstallAndRemoved() throws Exception {
        // Stored before init, as a previous run's fatal crash would have left it.
        CacheStore.getInstance(app).putJson("fatal_error", new JSONObject().put("crash_type", 1).put("crash_msg", "earlier crash"));
        StartGame.getInstance().init(app);

        assertEquals("earlier crash", awaitReceived(CRASHES).getJSONObject("data").getString("crash_msg"));
        assertNull(CacheStore.getInstance(app).getJson("fatal_error"));
    }

    @Test
    public void aFailingActivityMessageFinishesItsActivityInsteadOfEndingTheApp() throws Exception {
        StartGame.getInstance().init(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IBinder token = ReflectionHelpers.getField(activity, "mToken");
        // A transaction aimed at the activity's token whose item list holds a single null, so
        // running it fails.
        Object transaction = ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.app.servertransaction.ClientTransaction"),
                "obtain", ReflectionHelpers.ClassParameter.from(
                        ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.app.IApplicationThread"), null));
        ReflectionHelpers.setField(transaction, "mActivityToken", token);
        List<Object> broken = new ArrayList<>();
        broken.add(null);
        ReflectionHelpers.setField(transaction, "mTransactionItems", broken);

        Handler handler = activityThreadHandler();
        // Runs the handler's callback on this thread at once; the test passes only if no exception
        // escapes dispatchMessage.
        handler.dispatchMessage(Message.obtain(handler, 159, transaction));
        assertTrue(activity.isFinishing());
    }
}
