/*
 * Gives callers an asynchronous form POST and a download-and-unzip routine for a cached asset
 * folder. postAsync starts a new thread running PostRequestTask, which reports back through
 * Callback. downloadAndUnzip first calls isCacheIncomplete and fetches only when that returns
 * true. It then saves the zip under localPath and extracts it into unzipPath. installTrustManager
 * sets the process-wide HTTPS defaults before HTTPS connections made here and in PostRequestTask.
 */
package com.zalteto.network;

import android.util.Log;

import com.zalteto.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.json.JSONObject;

/**
 * 網路請求
 */
public class HttpHelper {
    private static Map<String, String> cache = new HashMap<>();

    /**
     * Installs the TLS trust manager and hostname verifier as process-wide defaults.
     */
    public static void installTrustManager() {
        TrustManager[] trustManager = new TrustManager[]{new SystemTrustManagerTwo()};
        try {
            HttpsURLConnection.setDefaultHostnameVerifier(new SystemHostnameVerifierTwo());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, trustManager, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
        } catch (Exception ex) {
            LogUtil.logDebug(ex.getMessage());
        }
    }

    public static void postAsync(final String path, Map<String, Object> params, Callback callback) {
        // Each call starts its own thread; PostRequestTask posts its callbacks to the main
        // executor.
        new Thread(new PostRequestTask(path, params, callback)).start();
    }

    public static boolean isCacheIncomplete(String folderPath) {
        int count = 0;
        try {
            File sdDir = new File(folderPath);
            if (!sdDir.exists()) {
                return true;
            }
            File[] files = sdDir.listFiles();
            // A missing listing or fewer than two entries counts as incomplete without checking
            // any names.
            if (files == null || files.length < 2) {
                return true;
            } else {
                for (int i = 0; i < files.length; i++) {
                    // The check looks at absolute paths, and a path that contains both words
                    // counts once. For example, script.js, style.css and index.html give a count
                    // of 2, so the folder counts as complete; one more css file gives 3, so it
                    // counts as incomplete. If folderPath itself contains "css", every entry
                    // matches.
                    if (files[i].getAbsolutePath().contains("script")
                            || files[i].getAbsolutePath().contains("css")) {
                        count++;
                    }
                }
                return count != 2;
            }
        } catch (Exception e) {
            // Any error while reading the folder counts as incomplete, so a download is attempted.
            return true;
        }
    }

    public static void downloadAndUnzip(final String url, final String zipName, final String localPath, final String unzipPath) {
        try {
            // unzipPath is the folder checked, not localPath, where the zip itself is saved.
            if (!isCacheIncomplete(unzipPath)) {
                return;
            }
            URL apiUrl = new URL(url);
            if (apiUrl.toString().startsWith("https")) {
                try {
                    installTrustManager();
                } catch (Exception e) {
                    LogUtil.logError(e.getMessage());
                }
            }
            HttpURLConnection conn = (HttpURLConnection) apiUrl.openConnection();
            conn.setConnectTimeout(15000);
            conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
            // The status code is not checked; for an error status getInputStream throws, and the
            // catch below prints it.
            InputStream is = conn.getInputStream();
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int len = -1;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            bos.close();
            // The whole archive is held in memory before it is written to disk.
            byte[] data = bos.toByteArray();
            File sdDir = new File(localPath);
            if (!sdDir.exists()) {
                sdDir.mkdirs();
            }
            // Writes to localPath/zipName and replaces any earlier file of that name; the zip is
            // kept after extraction.
            File file = new File(sdDir + File.separator + zipName);
            FileOutputStream outStream = new FileOutputStream(file);
            outStream.write(data);
            outStream.close();
            if (is != null) {
                is.close();
            }
            unzipTo(unzipPath, file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void unzipTo(String localPath, File zipFile) throws IOException {
        ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipFile));
        // Entries that resolve outside the target folder are skipped
        String targetRoot = new File(localPath).getCanonicalPath() + File.separator;
        ZipEntry entry = null;
        while ((entry = zipIn.getNextEntry()) != null) {
            final String fileName = entry.getName();
            if (entry.isDirectory()) {
                // Directory entry names end in a slash, which is dropped: "css/" becomes "css".
                final String dirName = fileName.substring(0, fileName.length() - 1);
                File file = new File(localPath + File.separator + dirName);
                // targetRoot ends with a separator, so a sibling folder whose name only begins
                // with the target's name fails the prefix test.
                if (!file.getCanonicalPath().startsWith(targetRoot)) {
                    continue;
                }
                file.mkdirs();
            } else {
                Log.e("MGC_HTTP", localPath + File.separator + fileName);
                File file = new File(localPath + File.separator + fileName);
                if (!file.getCanonicalPath().startsWith(targetRoot)) {
                    continue;
                }
                if (!file.exists()) {
                    Log.e("MGC_HTTP", "Create the file:" + localPath + File.separator + fileName);
                    // Parent folders are created here because a file entry may come before its
                    // directory entry.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                // Opening the stream truncates a file that already exists, so its old contents are
                // replaced.
                FileOutputStream out = new FileOutputStream(file);
                int b = 0;
                byte[] buffer = new byte[1024];
                // zipIn.read returns -1 at the end of the current entry, not the archive.
                while ((b = zipIn.read(buffer)) != -1) {
                    out.write(buffer, 0, b);
                    out.flush();
                }
                out.close();
            }
        }
        zipIn.close();
    }

    /**
     * PostRequestTask calls these on the main executor. onSuccess gets the response's data object,
     * never null. onError gets an ApiException, a NetworkException or any other exception thrown
     * during the request.
     */
    public interface Callback {
        void onSuccess(JSONObject obj);

        void onError(Exception e);
    }

    /**
     * code holds the response JSON's "code" value, which was anything other than 200.
     */
    public static class ApiException extends Exception {
        private final int code;

        public ApiException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * errorCode holds the HTTP status of a reply that was not 200.
     */
    public static class NetworkException extends Exception {
        private final int errorCode;

        public NetworkException(int errorCode, String message) {
            super(message);
            this.errorCode = errorCode;
        }
    }
}
