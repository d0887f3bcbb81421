package app.core;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/**
 * Transport Layer Socket Factory 2
 */
public final class TlsSocketFactory2 extends SSLSocketFactory {
    /**
     * Returned when there is no delegate, so cipher-suite queries never return null.
     */
    private static final String[] EMPTY_CIPHER_SUITES = new String[0];
    private final SSLSocketFactory delegate;

    public TlsSocketFactory2(SSLSocketFactory sSLSocketFactory) {
        delegate = sSLSocketFactory;
    }

    @Override
    public final String[] getDefaultCipherSuites() {
        return delegate == null ? EMPTY_CIPHER_SUITES : delegate.getDefaultCipherSuites();
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        return delegate == null ? EMPTY_CIPHER_SUITES : delegate.getSupportedCipherSuites();
    }

    @Override
    public final Socket createSocket(Socket socket, String str, int i, boolean z) throws IOException {
        // With no delegate, or a null socket or address, each createSocket overload returns null
        // instead of throwing, so callers must check. Every socket the delegate creates passes
        // through JsonUtils.wrapSocket.
        return (delegate == null || socket == null) ? null : JsonUtils.wrapSocket(delegate.createSocket(socket, str, i, z));
    }

    @Override
    public final Socket createSocket(String str, int i) throws IOException {
        return delegate == null ? null : JsonUtils.wrapSocket(delegate.createSocket(str, i));
    }

    @Override
    public final Socket createSocket(String str, int i, InetAddress inetAddress, int i2) throws IOException {
        return (delegate == null || inetAddress == null) ? null : JsonUtils.wrapSocket(delegate.createSocket(str, i, inetAddress, i2));
    }

    @Override
    public final Socket createSocket(InetAddress inetAddress, int i) throws IOException {
        return (delegate == null || inetAddress == null) ? null : JsonUtils.wrapSocket(delegate.createSocket(inetAddress, i));
    }

    @Override
    public final Socket createSocket(InetAddress inetAddress, int i, InetAddress inetAddress2, int i2) throws IOException {
        return (delegate == null || inetAddress == null || inetAddress2 == null) ? null : JsonUtils.wrapSocket(delegate.createSocket(inetAddress, i, inetAddress2, i2));
    }
}
