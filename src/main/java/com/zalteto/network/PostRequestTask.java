/*
 * Makes one form POST to ServerConfig.apiBaseUrl() plus path and hands the outcome to the callback
 * on the main executor. The body is the device info JSON with params merged into it; it is
 * URL-encoded, passed through Codec.encode and sent as one data field. The reply is decoded in the
 * reverse order and parsed as JSON. A 200 status whose JSON code is 200 posts
 * SuccessCallbackRunner. Any other status posts ErrorCodeCallbackRunner. Any exception, including
 * the ApiException thrown for another JSON code, posts ExceptionCallbackRunner.
 */
package com.zalteto.network;

import com.zalteto.StartGame;
import com.zalteto.utils.Codec;
import com.zalteto.utils.DeviceUtils;
import com.zalteto.utils.ExecutorUtil;
import com.zalteto.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

final class PostRequestTask implements Runnable {
    final String path;

    final Map<String, Object> params;

    final HttpHelper.Callback callback;

    PostRequestTask(String path, Map<String, Object> params, HttpHelper.Callback callback) {
        this.path = path;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            URL parsedUrl = new URL(ServerConfig.apiBaseUrl() + path);

            if (parsedUrl.toString().startsWith("https")) {
                try {
                    HttpHelper.installTrustManager();
                } catch (Exception ex) {
                    LogUtil.logError(ex.getMessage());
                }
            }

            conn = (HttpURLConnection) parsedUrl.openConnection();
            // The timeouts are ten seconds here and fifteen in DataReporter.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");

            JSONObject body = DeviceUtils.getDeviceInfoJson(StartGame.getContext());
            // A key in params replaces a device info key of the same name; a null params throws
            // NullPointerException, which reaches the callback as an error.
            for (Map.Entry<String, Object> e : params.entrySet()) {
                body.put(e.getKey(), e.getValue());
            }

            String encodedBody = Codec.encode(URLEncoder.encode(body.toString(), "UTF-8"));
            OutputStream os = conn.getOutputStream();
            BufferedOutputStream bos = new BufferedOutputStream(os);
            // This call uses the one-argument URLEncoder.encode, which encodes with the platform's
            // default charset, unlike the UTF-8 call above.
            bos.write(("data=" + URLEncoder.encode(encodedBody)).getBytes("UTF-8"));
            bos.flush();
            bos.close();
            os.close();

            int status = conn.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len;
                while ((len = bis.read(buf)) != -1) {
                    byteBuffer.write(buf, 0, len);
                }
                is.close();
                bis.close();
                byte[] raw = byteBuffer.toByteArray();
                String responseData = new String(raw, "UTF-8");
                String decoded = URLDecoder.decode(Codec.decode(responseData), "UTF-8");

                // With no callback the reply is read but not parsed, so a malformed reply raises
                // nothing.
                if (callback != null) {
                    JSONObject respJson = new JSONObject(decoded);
                    int code = respJson.optInt("code");
                    // A missing code is read as 0 by optInt, so it is treated as a failure too.
                    if (code != 200) {
                        throw new HttpHelper.ApiException(code, respJson.optString("msg"));
                    }
                    JSONObject data = respJson.optJSONObject("data");
                    // A missing or non-object data value becomes an empty object, so onSuccess is
                    // never given null.
                    if (data == null) {
                        data = new JSONObject();
                    }
                    ExecutorUtil.getMainExecutor().execute(new SuccessCallbackRunner(this, data));
                }
            } else {
                // Posted even without a callback, because ErrorCodeCallbackRunner checks for null
                // itself.
                ExecutorUtil.getMainExecutor().execute(new ErrorCodeCallbackRunner(this, status));
            }
        } catch (Exception e) {
            if (callback != null) {
                ExecutorUtil.getMainExecutor().execute(new ExceptionCallbackRunner(this, e));
            }
        } finally {
            if (conn != null) {
                try {
                    // For a non-200 status getInputStream throws IOException here; it is ignored
                    // so that disconnect still runs.
                    conn.getInputStream().close();
                } catch (IOException ignored) {
                }
                conn.disconnect();
            }
        }
    }
}
