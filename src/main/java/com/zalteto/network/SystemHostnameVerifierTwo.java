/*
 * Hostname verifier that passes every check to the default verifier in effect when this class is
 * initialized, which happens before HttpHelper.installTrustManager replaces that default.
 */
package com.zalteto.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class SystemHostnameVerifierTwo implements HostnameVerifier {
    // Captured before installTrustManager replaces the process-wide default
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String host, SSLSession session) {
        return PLATFORM_VERIFIER.verify(host, session);
    }
}
