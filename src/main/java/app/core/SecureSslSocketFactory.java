/*
 * An SSLSocketFactory backed by an SSLContext whose only trust manager is either the shared one
 * from TrustSocketFactoryProvider (when getInstance is used) or one the caller supplies (through
 * the public constructor). Every createSocket overload ends in the (String, int) or the layered
 * variant. Those two create the socket from the context's factory, pass SSL sockets through
 * applyTlsSettings, remember the socket, and copy its enabled cipher suites as the list that
 * getSupportedCipherSuites later reports. getInstance keeps one shared instance in a volatile
 * field, guarded by double-checked locking.
 */
package app.core;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;

public class SecureSslSocketFactory extends SSLSocketFactory {
    private static final String TAG = SecureSslSocketFactory.class.getSimpleName();

    @Deprecated
    @SuppressWarnings("deprecation")
    public static final X509HostnameVerifier BROWSER_COMPAT_HOSTNAME_VERIFIER = new BrowserCompatHostnameVerifier();

    @Deprecated
    @SuppressWarnings("deprecation")
    public static final X509HostnameVerifier STRICT_HOSTNAME_VERIFIER = new StrictHostnameVerifier();

    private String[] cipherSuites;
    private String[] protocolNames;
    private String[] tlsProtocols;
    private SSLContext sslContext = null;
    private X509TrustManager trustManager;
    private Context context;
    private SSLSocket lastSocket = null;
    /**
     * Null until the first SSL socket is created; after that it holds the enabled suites of the
     * most recently created socket.
     */
    private String[] supportedCipherSuites;
    private static volatile SecureSslSocketFactory instance = null;

    @Override
    public String[] getDefaultCipherSuites() {
        // Returns an empty list whatever the context supports.
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        if (null != supportedCipherSuites) {
            return supportedCipherSuites;
        }
        return new String[0];
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket socket = sslContext.getSocketFactory().createSocket(host, port);
        // A socket that is not SSL is returned untouched and is neither recorded nor configured.
        if (!(socket instanceof SSLSocket)) {
            return socket;
        }
        applyTlsSettings(socket);
        lastSocket = (SSLSocket) socket;
        // The clone keeps the stored array separate from the one the socket returned.
        supportedCipherSuites = lastSocket.getEnabledCipherSuites().clone();
        return socket;
    }

    /**
     * Only the first call creates the instance. If that call passed a null context, no SSLContext
     * is built, and the first later call with a context replaces the instance with a complete one.
     */
    public static SecureSslSocketFactory getInstance(Context context)
            throws IOException, NoSuchAlgorithmException, CertificateException, KeyStoreException, IllegalAccessException,
            KeyManagementException, IllegalArgumentException {
        // Sets the process-wide application context only once, on the first call that passes a
        // non-null context.
        if (context != null && AppContextHolder.appContext == null) {
            AppContextHolder.appContext = context.getApplicationContext();
        }
        if (instance == null || (instance.sslContext == null && context != null)) {
            synchronized (SecureSslSocketFactory.class) {
                if (instance == null || (instance.sslContext == null && context != null)) {
                    instance = new SecureSslSocketFactory(context);
                }
            }
        }
        if (instance.context == null && context != null) {
            instance.context = context.getApplicationContext();
        }

        return instance;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return this.createSocket(host.getHostAddress(), port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException, UnknownHostException {
        return this.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress host, int port, InetAddress localHost, int localPort) throws IOException {
        return this.createSocket(host.getHostAddress(), port);
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        Socket socket = sslContext.getSocketFactory().createSocket(s, host, port, autoClose);
        if (!(socket instanceof SSLSocket)) {
            return socket;
        }
        applyTlsSettings(socket);
        lastSocket = (SSLSocket) socket;
        supportedCipherSuites = lastSocket.getEnabledCipherSuites().clone();
        return socket;
    }

    /**
     * Configures the socket in a fixed order: custom cipher suites if any are set, then protocols,
     * then defaults for whatever was not configured. With every array null or empty, both flags
     * end false, so the socket gets clearCipherSuites and then applyDefaultTls.
     */
    private void applyTlsSettings(Socket socket) {
        boolean isUseTlsOnly = true;
        boolean isUseCustomCipherSuites;
        if (cipherSuites == null || cipherSuites.length == 0) {
            isUseCustomCipherSuites = false;
        } else {
            isUseCustomCipherSuites = true;
            TlsSocketUtils.setCipherSuites((SSLSocket) socket, cipherSuites);
        }

        if ((protocolNames == null || protocolNames.length == 0)
            && (tlsProtocols == null || tlsProtocols.length == 0)) {
            isUseTlsOnly = false;
        } else {
            SSLSocket ssl = (SSLSocket) socket;
            TlsSocketUtils.clearCipherSuites(ssl);
            // protocolNames takes priority when both arrays are non-empty; tlsProtocols is used
            // only when protocolNames is null or empty.
            if ((protocolNames == null || protocolNames.length == 0)) {
                TlsSocketUtils.enableTlsProtocols(ssl, tlsProtocols);
            } else {
                TlsSocketUtils.enableProtocolNames(ssl, protocolNames);
            }
        }

        if (!isUseCustomCipherSuites) {
            TlsSocketUtils.clearCipherSuites((SSLSocket) socket);
        }

        if (!isUseTlsOnly) {
            TlsSocketUtils.applyDefaultTls((SSLSocket) socket);
        }
    }

    private SecureSslSocketFactory(Context androidContext)
            throws NoSuchAlgorithmException, CertificateException, KeyStoreException, IOException, KeyManagementException {
        // A null context leaves sslContext, trustManager and context null. getInstance replaces
        // such an instance once it is called with a context.
        if (androidContext == null) {
            return;
        }
        this.context = androidContext.getApplicationContext();
        sslContext = TlsSocketUtils.createSslContext();
        // The HttpsSocketFactory returned here is stored as the X509TrustManager, and it is the
        // one instance shared through TrustSocketFactoryProvider.
        trustManager = TrustSocketFactoryProvider.getTrustSocketFactory(androidContext);
        // With null key managers no client certificate is offered, and with a null SecureRandom
        // the platform default is used.
        sslContext.init(null, new X509TrustManager[]{trustManager}, null);
    }

    /**
     * Bypasses the singleton and any Context handling: the caller's trust manager is the only one
     * the context trusts.
     */
    public SecureSslSocketFactory(X509TrustManager trustManager)
            throws NoSuchAlgorithmException, KeyManagementException, IllegalArgumentException {
        this.sslContext = TlsSocketUtils.createSslContext();
        this.trustManager = trustManager;
        this.sslContext.init(null, new X509TrustManager[] {trustManager}, null);
    }
}
