/*
 * Wraps another SSLSocketFactory. Cipher-suite queries and every createSocket overload forward to
 * the delegate, and each new socket passes through patch, which hands it to
 * Util.setEnableSafeCipherSuites before it is returned. A null delegate, or a null argument where
 * one is checked, makes the method return null instead of throwing.
 */
package com.huawei.voip.support.utils;

import com.huawei.hilink.common.util.Util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/**
 * Tls 协议socket
 */
public class Tls12SocketFactory extends SSLSocketFactory {
    private static final String TAG = "Tls12SocketFactory";

    /**
     * May be null, so every method checks it first and returns null rather than failing.
     */
    private final SSLSocketFactory mDelegate;

    /**
     * Tls12SocketFactory 构造方法
     *
     * @param delegate 代理
     */
    public Tls12SocketFactory(SSLSocketFactory delegate) {
        mDelegate = delegate;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        if (mDelegate == null) {
            return null;
        }
        return mDelegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        if (mDelegate == null) {
            return null;
        }
        return mDelegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Only the wrapped socket is checked for null here; a null host goes on to the delegate.
        return null == mDelegate || null == socket
                ? null : patch(mDelegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        // Checks only the delegate, so a null host reaches the delegate's own handling.
        if (mDelegate == null) {
            return null;
        }
        return patch(mDelegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localhost, int localPort) throws IOException {
        return null == mDelegate || null == localhost
                ? null : patch(mDelegate.createSocket(host, port, localhost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int port) throws IOException {
        return null == mDelegate || null == inetAddress
                ? null : patch(mDelegate.createSocket(inetAddress, port));
    }

    @Override
    public Socket createSocket(
            InetAddress inetAddress, int port, InetAddress localAddress, int localPort) throws IOException {
        return mDelegate == null || inetAddress == null || localAddress == null
                ? null : patch(mDelegate.createSocket(inetAddress, port, localAddress, localPort));
    }

    /**
     * Callers get the value Util.setEnableSafeCipherSuites returns for the delegate's socket.
     */
    private Socket patch(Socket socket) {
        return Util.setEnableSafeCipherSuites(socket);
    }
}
