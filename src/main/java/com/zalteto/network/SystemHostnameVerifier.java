package com.zalteto.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Hostname verifier that defers to the platform's verifier, paired with SystemTrustManager.
 */
final class SystemHostnameVerifier implements HostnameVerifier {
    // Captured before installTrustManager replaces the process-wide default
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * The class loads while its instance is being passed to setDefaultHostnameVerifier, so the
     * field holds the default from before the first install.
     */
    @Override
    public boolean verify(String host, SSLSession session) {
        return PLATFORM_VERIFIER.verify(host, session);
    }
}
