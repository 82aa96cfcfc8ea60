/*
 * Builds one platform trust manager per instance, and HttpHelper.installTrustManager creates a new
 * instance on each call. The lookup takes the first X509TrustManager from the default-algorithm
 * factory, initialized with the system's default certificates. When no manager is found, or the
 * factory throws a GeneralSecurityException, the field stays null. Every client or server check
 * then throws CertificateException, so the connection fails instead of being accepted.
 */
package com.zalteto.network;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * X509TrustManager backed by the platform's default trust store, installed by HttpHelper.
 */
final class SystemTrustManagerTwo implements X509TrustManager {
    /**
     * Null only when the lookup failed; each method below checks it first.
     */
    private final X509TrustManager platformManager;

    SystemTrustManagerTwo() {
        platformManager = findPlatformManager();
    }

    private static X509TrustManager findPlatformManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException ignored) {
        }
        // Any other exception type is not caught here and reaches the caller of the constructor.
        return null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (platformManager == null) {
            throw new CertificateException("No platform trust manager");
        }
        platformManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (platformManager == null) {
            throw new CertificateException("No platform trust manager");
        }
        platformManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array rather than null when no platform manager was found.
        return platformManager == null ? new X509Certificate[0] : platformManager.getAcceptedIssuers();
    }
}
