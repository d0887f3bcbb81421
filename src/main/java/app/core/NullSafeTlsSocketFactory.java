package app.core;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/**
 * Transport Layer Socket Factory 2
 */
public final class NullSafeTlsSocketFactory extends SSLSocketFactory {
    /**
     * Returned when there is no delegate, so cipher-suite queries never return null.
     */
    private static final String[] EMPTY_CIPHER_SUITES = new String[0];
    private final SSLSocketFactory delegate;

    public NullSafeTlsSocketFactory(SSLSocketFactory factory) {
        delegate = factory;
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
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // With no delegate, or a null socket or address, each createSocket overload returns null
        // instead of throwing, so callers must check. Every socket the delegate creates passes
        // through JsonUtils.wrapSocket.
        return (delegate == null || socket == null) ? null : JsonUtils.wrapSocket(delegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public final Socket createSocket(String host, int port) throws IOException {
        return delegate == null ? null : JsonUtils.wrapSocket(delegate.createSocket(host, port));
    }

    @Override
    public final Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        return (delegate == null || localAddress == null) ? null : JsonUtils.wrapSocket(delegate.createSocket(host, port, localAddress, localPort));
    }

    @Override
    public final Socket createSocket(InetAddress address, int port) throws IOException {
        return (delegate == null || address == null) ? null : JsonUtils.wrapSocket(delegate.createSocket(address, port));
    }

    @Override
    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return (delegate == null || address == null || localAddress == null) ? null : JsonUtils.wrapSocket(delegate.createSocket(address, port, localAddress, localPort));
    }
}
