/*
 * Wraps the platform's default X509 trust manager, so TLS handshakes made through
 * SystemTrustSocketFactory check certificates against the system trust store. The constructor
 * looks that manager up once. The three interface methods then pass their arguments on unchanged,
 * so any CertificateException from the system check reaches the handshake.
 */
package com.pelronix.game.net;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// Delegates certificate checks to the system's default trust store.
class SystemTrustManager implements X509TrustManager {
    final SystemTrustSocketFactory owner;
    private final X509TrustManager systemTrustManager;

    SystemTrustManager(SystemTrustSocketFactory owner) throws NoSuchAlgorithmException, KeyStoreException {
        this.owner = owner;
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default trust store.
        factory.init((KeyStore) null);
        X509TrustManager found = null;
        // The first X509 manager found is used, since the factory may also return other kinds of
        // TrustManager.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
                break;
            }
        }
        // Throwing here makes SystemTrustSocketFactory's constructor fail too, so no socket
        // factory is built without a trust manager.
        if (found == null) {
            throw new KeyStoreException("No X509TrustManager available");
        }
        this.systemTrustManager = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return systemTrustManager.getAcceptedIssuers();
    }
}
