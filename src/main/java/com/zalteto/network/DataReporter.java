/*
 * Sends report payloads to baseUrl as GET requests and keeps failed ones in a local DataTrackDao
 * store for later retry. sendReport turns a JSON object into a data query value; when the reply is
 * not 200, or anything throws, that query is stored under a fixed delay path. flushPendingReports
 * runs retryFailedReports on a background executor. retryFailedReports reads the first stored row
 * and resends it through sendGetReport. sendGetReport deletes that row and then calls
 * retryFailedReports again. Rows are sent one at a time until the store is empty or the first
 * row's id is above DataTrackDao.lastTrackId.
 */
package com.zalteto.network;

import android.text.TextUtils;

import com.zalteto.StartGame;
import com.zalteto.db.DataTrackDao;
import com.zalteto.utils.Codec;
import com.zalteto.utils.ExecutorUtil;
import com.zalteto.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.json.JSONObject;

public class DataReporter {
    private static Map<String, String> cache = new HashMap<>();
    /**
     * Must be set before any send: while it is null or empty, sendReport and sendGetReport return
     * at once and nothing is stored.
     */
    public static String baseUrl;

    /**
     * Retries stored reports on a background thread.
     */
    public static void flushPendingReports() {
        // Returns at once; the retry chain runs on the background executor, and
        // DelayedReportRunner logs anything it throws.
        ExecutorUtil.getBackgroundExecutor().execute(new DelayedReportRunner());
    }

    /**
     * Installs the TLS trust manager and hostname verifier as process-wide defaults.
     */
    public static void installTrustManager() {
        TrustManager[] trustManager = new TrustManager[]{new SystemTrustManager()};
        try {
            // These defaults apply to every HttpsURLConnection opened afterwards in the process,
            // not only to this class's connections.
            HttpsURLConnection.setDefaultHostnameVerifier(new SystemHostnameVerifier());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, trustManager, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
        } catch (Exception ex) {
            // On failure the earlier defaults stay in place and the error is only logged.
            LogUtil.logDebug(ex.getMessage());
        }
    }

    /**
     * Each stored row arrives as a list of id, path and query data, in that order; an empty list
     * means the store has no rows.
     */
    static void retryFailedReports() {
        DataTrackDao dao = new DataTrackDao(StartGame.getContext());
        ArrayList<String> items = dao.getFirstTrack();
        if (items.size() > 0) {
            // A first row whose id is above lastTrackId ends the chain: it stays stored and the
            // database is left open.
            if (Integer.parseInt(items.get(0)) <= DataTrackDao.lastTrackId) {
                sendGetReport(items.get(0), items.get(1), items.get(2));
            }
        } else {
            // The store is empty, so the chain ends here and the database is closed.
            DataTrackDao.closeDatabase();
        }
    }

    public static void sendReport(String path, JSONObject postData) {
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }
        HttpURLConnection conn = null;
        String encoded = "";
        try {
            // The JSON text is URL-encoded and passed through Codec.encode, and the result is
            // URL-encoded again below so that it fits in a query value.
            encoded = Codec.encode(URLEncoder.encode(postData.toString(), "UTF-8"));
            String url = baseUrl + path + "?data=" + URLEncoder.encode(encoded, "UTF-8");
            URL apiUrl = new URL(url);
            // For HTTPS URLs the process-wide defaults are installed again before every
            // connection.
            if (apiUrl.toString().startsWith("https")) {
                try {
                    installTrustManager();
                } catch (Exception e) {
                    LogUtil.logError(e.getMessage());
                }
            }
            conn = (HttpURLConnection) apiUrl.openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestMethod("GET");
            // On 200 the whole body is read and decoded in the reverse order of the request,
            // Codec.decode and then URL-decoding, and nothing more is done with it.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] byteCache = new byte[1024];
                int n = 0;
                while ((n = bis.read(byteCache)) != -1) {
                    bos.write(byteCache, 0, n);
                }
                is.close();
                bis.close();
                byte[] result = bos.toByteArray();
                String responseData = new String(result, "UTF-8");
                String responseString = URLDecoder.decode(Codec.decode(responseData), "UTF-8");
                return;
            } else {
                DataTrackDao dao = new DataTrackDao(StartGame.getContext());
                // The stored row uses the delay path rather than the caller's path, and its data
                // is already in the form data=..., which is what sendGetReport puts after the
                // question mark.
                dao.insertTrack("api/v7/ucenter/lite_delay_data_report", "data=" + URLEncoder.encode(encoded, "UTF-8"));
                return;
            }
        } catch (Exception e) {
            // Any failure also stores the payload. A failure before encoded is set stores an empty
            // data value.
            try {
                DataTrackDao dao = new DataTrackDao(StartGame.getContext());
                dao.insertTrack("api/v7/ucenter/lite_delay_data_report", "data=" + URLEncoder.encode(encoded, "UTF-8"));
            } catch (Exception e1) {
            }
        } finally {
            if (conn != null) {
                try {
                    // For a non-200 status getInputStream throws IOException, which is ignored so
                    // that disconnect still runs.
                    conn.getInputStream().close();
                } catch (IOException ex) {
                }
                conn.disconnect();
            }
        }
    }

    /**
     * track is the id of the stored row being resent, path is joined to baseUrl, and data is a
     * ready-made query string.
     */
    public static void sendGetReport(String track, String path, String data) {
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }
        HttpURLConnection conn = null;
        try {
            // With baseUrl B, path P and data "data=X", the URL is "BP?data=X"; neither value is
            // encoded again here.
            String url = baseUrl + path + "?" + data;
            URL apiUrl = new URL(url);
            if (apiUrl.toString().startsWith("https")) {
                try {
                    installTrustManager();
                } catch (Exception e) {
                    LogUtil.logError(e.getMessage());
                }
            }
            conn = (HttpURLConnection) apiUrl.openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] byteCache = new byte[1024];
                int n = 0;
                while ((n = bis.read(byteCache)) != -1) {
                    bos.write(byteCache, 0, n);
                }
                is.close();
                bis.close();
                byte[] result = bos.toByteArray();
                String responseData = new String(result, "UTF-8");
            } else {
                // A non-200 reply stores the data again for a later retry.
                DataTrackDao dao = new DataTrackDao(StartGame.getContext());
                dao.insertTrack(path, data);
            }
        } catch (Exception e) {
            try {
                // Only exceptions whose class is in java.net, such as a socket timeout or an
                // unknown host, store the data again. Exceptions from java.io or javax.net.ssl
                // drop the report. A class with no package causes a NullPointerException, which is
                // caught below.
                Package pg = e.getClass().getPackage();
                String packageName = pg.getName();
                if ("java.net".equals(packageName)) {
                    DataTrackDao dao = new DataTrackDao(StartGame.getContext());
                    dao.insertTrack(path, data);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            // Runs whatever the outcome, so the row is deleted even after a failed send. A non-200
            // reply and the catch above store the data again as a new row.
            DataTrackDao dao = new DataTrackDao(StartGame.getContext());
            dao.deleteTrack(track);
        }
        // Reached after every attempt, whatever its outcome, so the chain moves on to the next
        // stored row; each row sent adds one nested call.
        retryFailedReports();
    }
}
