/*
 * Runs a repeating ping loop configured by the starting intent. onStartCommand reads a JSON config
 * and posts message 123 to a PingHandler, whose handleMessage calls startPing. startPing pings the
 * standard and CDN hosts, then reposts 123 after the interval. Each listener writes three values
 * into the static pingResults map, and getPingSummary joins all six once they are present.
 * onDestroy removes pending 123 messages, which ends the loop.
 */
package com.zalteto.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.zalteto.utils.ping.PingUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PingService extends Service{
	
	private int   pingCount;
	private int   pingInterval;
	private int   pingTimeout;
	private String cdnIp;
	private String standardIp;
	
	/**
	 * Shared by every instance and written only by the two listeners while they hold the
	 * PingService.class lock.
	 */
	public static   HashMap<String,Float> pingResults = new HashMap<String,Float>();
	
	Handler handler;
	
	/**
	 * Holds the service weakly so a queued delayed message does not keep a destroyed service
	 * alive; if the service is collected, the loop simply stops.
	 */
	private static class PingHandler extends Handler{
		private final WeakReference<PingService> serviceWeakReference;
		
		PingHandler(PingService pingService){
			serviceWeakReference = new WeakReference<PingService>(pingService);
		}
		
		@Override
		public void handleMessage(Message msg){
			PingService pingService = serviceWeakReference.get();
			super.handleMessage(msg);
			if (pingService != null){
				pingService.startPing();
			}
		}
	}
	
	private void startPing(){
		PingUtil.ping(standardIp, pingCount, pingTimeout, new PingStandardListener(this));
		PingUtil.ping(cdnIp, pingCount, pingTimeout, new PingCdnListener(this));
		// pingInterval is in seconds, so the default of 600 becomes a 600000 ms delay before the
		// next round.
		handler.sendEmptyMessageDelayed(123, pingInterval*1000);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// A repeated start replaces the running loop instead of adding a second one.
			if (handler != null) {
				handler.removeMessages(123);
			}
			handler = new PingHandler(this);
			String pingConfig = intent.getStringExtra("ping_config");
			JSONObject configJSON = new JSONObject(pingConfig);
			standardIp = configJSON.optString("standard_ip");
			cdnIp = configJSON.optString("cdn_ip");
			// Defaults when keys are absent: 5 pings per host, 600 seconds between rounds, and a
			// timeout of 200 passed unchanged to PingUtil.
			pingCount = configJSON.optInt("ping_count",5);
			pingInterval = configJSON.optInt("ping_interval",600);
			pingTimeout = configJSON.optInt("ping_timeout",200);
			// The first round runs immediately, and later rounds follow from startPing's own
			// repost.
			handler.sendEmptyMessage(123);
		}catch(JSONException e){
		}
		// The system will not recreate the service after killing it, so pinging resumes only on a
		// new start command.
		return START_NOT_STICKY;
	}
	
	// Format: standard max,avg,min|cdn max,avg,min; null until all six values are present
	public static synchronized String getPingSummary(){
		if(!pingResults.isEmpty() && pingResults.size() >= 6){
			return String.valueOf(pingResults.get("ping_standard_max"))+","+String.valueOf(pingResults.get("ping_standard_avg"))+","+String.valueOf(pingResults.get("ping_standard_min"))+"|"+String.valueOf(pingResults.get("ping_cdn_max"))+","+String.valueOf(pingResults.get("ping_cdn_avg"))+","+String.valueOf(pingResults.get("ping_cdn_min"));
		}
		return null;
	}

	@Override
	public void onDestroy() {
		// handler is null if no start command ever ran.
		if (handler != null) {
			handler.removeMessages(123);
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


}
