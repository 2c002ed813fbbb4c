/*
 * Builds an Apache HttpClient whose HTTPS connections use a TLS context backed by the system trust
 * store. createClient makes an empty key store for the superclass and wraps it in this factory. It
 * sets browser-compatible host name checks, then registers plain HTTP on port 80 and this factory
 * on port 443, with a thread-safe connection manager. The factory's own SSLContext, set up in the
 * constructor with SystemTrustManager, makes every socket, and the layered-socket path checks the
 * host name itself. If any setup step throws, a default client is returned instead.
 */
package com.pelronix.game.net;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * SSLSocketFactory whose sockets come from its own TLS context. Certificate checks go through
 * SystemTrustManager, which defers to the system trust store.
 */
public class SystemTrustSocketFactory extends SSLSocketFactory {
    public static HttpClient createClient() {
        try {
            // Loading with null creates an empty key store. It only satisfies the superclass
            // constructor, because trust decisions come from SystemTrustManager.
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);

            SSLSocketFactory socketFactory = new SystemTrustSocketFactory(keyStore);
            // Browser-compatible verification lets a wildcard certificate such as *.a.com match
            // names more than one level deep, such as x.y.a.com.
            socketFactory.setHostnameVerifier(BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            BasicHttpParams httpParams = new BasicHttpParams();
            // Requests use HTTP/1.1, with UTF-8 as the content charset.
            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(httpParams, "UTF-8");

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", socketFactory, 443));

            // A thread-safe connection manager lets one client be shared across threads.
            ThreadSafeClientConnManager connManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
            return new DefaultHttpClient(connManager, httpParams);

        } catch (Exception e) {
            // Any setup failure falls back to a default client, which uses the library's default
            // HTTPS handling instead of this factory.
            return new DefaultHttpClient();
        }
    }

    /**
     * Field initialisers run after super returns and before the constructor body, so the context
     * already exists when init is called below.
     */
    SSLContext trustContext = SSLContext.getInstance("TLS");

    public SystemTrustSocketFactory(KeyStore keyStore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(keyStore);
        TrustManager tsManager = new SystemTrustManager(this);
        // Null key managers means no client certificate is offered, and a null SecureRandom uses
        // the default source.
        trustContext.init(null, new TrustManager[]{tsManager}, null);
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket from the trust context; the caller connects it later.
        return this.trustContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket, such as a proxy tunnel. autoClose decides
        // whether closing the TLS socket also closes the underlying one. The host name is checked
        // as the superclass does.
        SSLSocket sslSocket = (SSLSocket) this.trustContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
        // A host name mismatch makes verify throw, so the socket is not returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }
}
