package com.zalteto.utils.ping;

import java.net.InetAddress;

/**
 * Measures how long a host takes to answer.
 */
public class PingUtil {

    public interface OnPingListener {
        void onPingResult(PingResult pingResult);
    }

    /**
     * Round-trip times in milliseconds over the answered tries.
     */
    public static class PingResult {
        public float min;
        public float avg;
        public float max;
    }

    /**
     * Tries the host count times, each waiting up to timeout milliseconds, on a thread of its own.
     * The listener hears the result only when at least one try was answered.
     */
    public static void ping(final String host, final int count, final int timeout, final OnPingListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PingResult result = new PingResult();
                result.min = Float.MAX_VALUE;
                int answered = 0;
                float total = 0;
                for (int i = 0; i < count; i++) {
                    try {
                        long start = System.nanoTime();
                        if (InetAddress.getByName(host).isReachable(timeout)) {
                            float ms = (System.nanoTime() - start) / 1000000f;
                            result.min = Math.min(result.min, ms);
                            result.max = Math.max(result.max, ms);
                            total += ms;
                            answered++;
                        }
                    } catch (Exception ignored) {
                    }
                }
                if (answered > 0 && listener != null) {
                    result.avg = total / answered;
                    listener.onPingResult(result);
                }
            }
        }).start();
    }
}
