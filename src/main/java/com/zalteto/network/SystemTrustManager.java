/*
 * Uses the first X509TrustManager returned by the platform's default TrustManagerFactory and
 * passes every certificate check to it. The lookup runs once per instance, and
 * DataReporter.installTrustManager creates a new instance on each call. If no such manager is
 * found, or the lookup throws, both checks throw CertificateException and no issuers are accepted,
 * so handshakes fail rather than pass.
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
 * X509TrustManager that hands every check to the platform's default trust store
 * (installed by DataReporter.installTrustManager).
 */
final class SystemTrustManager implements X509TrustManager {
    /**
     * Null when the lookup failed; every method below checks this before delegating.
     */
    private final X509TrustManager platformManager;

    SystemTrustManager() {
        platformManager = findPlatformManager();
    }

    private static X509TrustManager findPlatformManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException ignored) {
        }
        // Reached when the factory throws or offers no X509TrustManager; the catch covers only
        // GeneralSecurityException.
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
        // With no platform manager, an empty array is returned rather than null.
        return platformManager == null ? new X509Certificate[0] : platformManager.getAcceptedIssuers();
    }
}
