/*
 * Receives the standard host's ping result from PingUtil and stores its average, maximum and
 * minimum under the standard keys of PingService's static pingResults map, for getPingSummary to
 * combine.
 */
package com.zalteto.service;

import com.zalteto.utils.ping.PingUtil;

class PingStandardListener implements PingUtil.OnPingListener{
	final PingService service;
	
	PingStandardListener(PingService pingService){
		service = pingService;
	}
	
	@Override
	public void onPingResult(PingUtil.PingResult pingResult){
		// Uses the same lock as getPingSummary, so a reader never sees an old and a new value
		// mixed.
		synchronized (PingService.class) {
			try{
				PingService.pingResults.remove("ping_standard_avg");
				PingService.pingResults.remove("ping_standard_max");
				PingService.pingResults.remove("ping_standard_min");
				
				PingService.pingResults.put("ping_standard_avg", pingResult.avg);
				PingService.pingResults.put("ping_standard_max", pingResult.max);
				PingService.pingResults.put("ping_standard_min", pingResult.min);
			}catch(Exception localException){
			}
		}
	}
}
