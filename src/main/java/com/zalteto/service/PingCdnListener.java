/*
 * Receives the CDN host's ping result from PingUtil and stores its average, maximum and minimum in
 * PingService's static pingResults map, where getPingSummary reads them.
 */
package com.zalteto.service;

import com.zalteto.utils.ping.PingUtil;

class PingCdnListener implements PingUtil.OnPingListener{
	final PingService service;
	
	PingCdnListener(PingService pingService){
		service = pingService;
	}
	
	@Override
	public void onPingResult(PingUtil.PingResult pingResult){
		// Locks the same monitor as the static synchronized getPingSummary, so a summary never
		// sees a partly replaced triple.
		synchronized (PingService.class) {
			try{
				PingService.pingResults.remove("ping_cdn_avg");
				PingService.pingResults.remove("ping_cdn_max");
				PingService.pingResults.remove("ping_cdn_min");
				
				PingService.pingResults.put("ping_cdn_avg", pingResult.avg);
				PingService.pingResults.put("ping_cdn_max", pingResult.max);
				PingService.pingResults.put("ping_cdn_min", pingResult.min);
			}catch(Exception localException){
			}
		}
	}
}
