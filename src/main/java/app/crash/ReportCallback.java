package app.crash;

import com.zalteto.network.HttpHelper;
import com.zalteto.utils.LogUtil;

import org.json.JSONObject;

/**
 * The upload result is only logged; a failed upload is neither retried nor cached.
 */
final class ReportCallback implements HttpHelper.Callback {

    @Override
    public void onSuccess(JSONObject obj) {
        LogUtil.logError("Defensive.saveHttpExceptions.success = " + obj);
    }

    @Override
    public void onError(Exception ex) {
        LogUtil.logError("Defensive.saveHttpExceptions.Exception = " + ex);
    }
}
