package com.zalteto.utils;

import android.content.Context;

import com.zalteto.StartGame;
import com.zalteto.network.DataReporter;

import org.json.JSONObject;

/**
 * Fills report fields and sends them off the caller's thread. Without a context it uses
 * StartGame.getContext(). If that is also null, nothing is filled or sent.
 */
final class DataReportTask implements Runnable {
    final Context context;
    final JSONObject data;
    final int eventType;

    DataReportTask(Context context, JSONObject data, int eventType) {
        this.context = context;
        this.data = data;
        this.eventType = eventType;
    }

    @Override
    public void run() {
        if(context != null) {
            DeviceUtils.fillReportParams(data, context, this.eventType);
            DataReporter.sendReport("api/v7/ucenter/lite_data_report", data);
        }else{
            if (StartGame.getContext() != null) {
                DeviceUtils.fillReportParams(data, StartGame.getContext(), this.eventType);
                DataReporter.sendReport("api/v7/ucenter/lite_data_report", data);
            }
        }
    }

}
