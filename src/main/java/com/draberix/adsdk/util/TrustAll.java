/*
 * Builds TLS socket factories and hostname verifiers that defer every decision to the platform
 * defaults. socketFactory initializes a TLS SSLContext with a trustManager. That trustManager
 * forwards all three X509TrustManager calls to the first X509TrustManager from the default
 * TrustManagerFactory, so certificate validation is the system's. hostnameVerifier likewise
 * forwards to HttpsURLConnection's default verifier.
 */
package com.draberix.adsdk.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAll {

    public static SSLSocketFactory socketFactory() {
        SSLSocketFactory ssFactory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null key manager array means no client certificate is presented; the only trust
            // manager is the delegating one.
            sslContext.init(null, new TrustManager[]{new trustManager()}, new SecureRandom());
            ssFactory = sslContext.getSocketFactory();
        } catch (Exception e) {

        }
        // Returns null when getInstance, init or trust manager construction throws, because the
        // exception is swallowed; callers must handle a null factory.
        return ssFactory;
    }

    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted CA
            // certificates.
            factory.init((KeyStore) null);
            // Takes the first X509 entry from the factory's array.
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }


    public static class trustManager implements X509TrustManager {
        /**
         * Resolved once per trustManager instance at construction; a lookup failure throws
         * IllegalStateException from the constructor.
         */
        private final X509TrustManager delegate = platformTrustManager();

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            delegate.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Throws CertificateException for chains the platform rejects, which aborts the TLS
            // handshake.
            delegate.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }

    }

    public static class hostnameVerifier implements HostnameVerifier{
        /**
         * Captured once when the class initializes, so a default verifier set on
         * HttpsURLConnection later is not picked up.
         */
        private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return PLATFORM_VERIFIER.verify(hostname, session);
        }
    }
}
