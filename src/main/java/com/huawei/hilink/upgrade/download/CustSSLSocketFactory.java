/*
 * Wraps another SSLSocketFactory and forwards every socket creation to it, passing each socket it
 * returns through Util.setEnableSafeCipherSuites before handing it back. The wrapped factory is
 * set at construction and is the only state used; this class builds no sockets itself.
 */
package com.huawei.hilink.upgrade.download;

import com.huawei.hilink.common.util.Util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocketFactory;

/**
 * custSSLSocketFactory
 *
 */
public class CustSSLSocketFactory extends SSLSocketFactory {
    private static final String TAG = "CustSSLSocketFactory";

    private static final String RC4_ALGORITHMS = "RC4";

    /**
     * Factory that actually creates the sockets; set once in the constructor and never replaced.
     */
    private final SSLSocketFactory delegate;

    /**
     * 构造函数
     *
     * @param factory SSLSocketFactory
     */
    public CustSSLSocketFactory(SSLSocketFactory factory) {
        delegate = factory;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Returns an empty array instead of asking the delegate, so callers that read cipher
        // suites from this factory see none.
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }

    @Override
    public Socket createSocket(Socket socket, String pHost, int pPort, boolean pAutoClose) throws IOException {
        // Layers a socket over an existing connection; pAutoClose is passed through unchanged to
        // the delegate.
        return Util.setEnableSafeCipherSuites(delegate.createSocket(socket, pHost, pPort, pAutoClose));
    }

    @Override
    public Socket createSocket(String pHost, int pPort) throws IOException, UnknownHostException {
        return Util.setEnableSafeCipherSuites(delegate.createSocket(pHost, pPort));
    }

    @Override
    public Socket createSocket(String pHost, int pPort, InetAddress pLocalHost, int pLocalPort) throws IOException, UnknownHostException {
        return Util.setEnableSafeCipherSuites(delegate.createSocket(pHost, pPort, pLocalHost, pLocalPort));
    }

    @Override
    public Socket createSocket(InetAddress pHost, int pPort) throws IOException {
        return Util.setEnableSafeCipherSuites(delegate.createSocket(pHost, pPort));
    }

    @Override
    public Socket createSocket(InetAddress pAddress, int pPort, InetAddress pLocalAddress, int pLocalPort)
            throws IOException {
        return Util.setEnableSafeCipherSuites(delegate.createSocket(pAddress, pPort, pLocalAddress, pLocalPort));
    }

    @Override
    public Socket createSocket() throws IOException {
        // An unconnected socket goes through the same cipher-suite step as the connected variants
        // above.
        return Util.setEnableSafeCipherSuites(delegate.createSocket());
    }
}
