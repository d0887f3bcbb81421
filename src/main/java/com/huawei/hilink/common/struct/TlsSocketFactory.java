/*
 * Wraps an SSLSocketFactory so that every socket it creates is passed through patch, which hands
 * it to Util.setEnableSafeCipherSuites before the caller receives it. The constructor picks the
 * delegate once, and builds one with DefaultSslSocketFactory when given null. Cipher suite queries
 * go straight to the delegate. Each of the five createSocket overloads calls the matching delegate
 * overload first and then patches the result.
 */
package com.huawei.hilink.common.struct;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.common.util.DefaultSslSocketFactory;
import com.huawei.hilink.common.util.Util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocketFactory;

/**
 * <Socket工厂类，用于TLS协议>
 */
public class TlsSocketFactory extends SSLSocketFactory {
    private static final String TAG = "TlsSocketFactory";

    /**
     * Chosen in the constructor and final, so every override reads the same underlying factory for
     * suite lists and sockets.
     */
    private final SSLSocketFactory mDelegate;

    /**
     * <构造方法>
     *
     * @param factory SSLSocketFactory，为空时使用默认的SSLSocketFactory
     */
    public TlsSocketFactory(SSLSocketFactory factory) {
        // A null argument is logged as an error instead of rejected, and a fallback factory is
        // built in its place.
        if (factory == null) {
            LogUtil.e(TAG, "factory is null");
            mDelegate = new DefaultSslSocketFactory().createSslSocketFactory();
        } else {
            mDelegate = factory;
        }
    }

    // 以下的方法直接委托给mDelegate

    @Override
    public String[] getDefaultCipherSuites() {
        // The delegate's list is returned as is; patch applies only to created sockets, not to
        // these lists.
        return mDelegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return mDelegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket; autoClose is passed through unchanged, so
        // the delegate decides, per the SSLSocketFactory contract, whether closing the TLS socket
        // also closes the underlying one.
        return patch(mDelegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return patch(mDelegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException, UnknownHostException {
        return patch(mDelegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return patch(mDelegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return patch(mDelegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * 配置安全套件
     *
     * @param socket Socket
     * @return Socket
     */
    private Socket patch(Socket socket) {
        // The caller receives whatever Util.setEnableSafeCipherSuites returns, not necessarily the
        // exact object the delegate created.
        return Util.setEnableSafeCipherSuites(socket);
    }
}
