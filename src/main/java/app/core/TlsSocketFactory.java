/*
 * SSLSocketFactory wrapper: for all five createSocket overloads, a delegate factory creates the
 * socket. The wrapper then returns whatever JsonUtils.enforceTls gives back for that socket.
 * Cipher suite queries go straight to the delegate. A null factory given to the constructor is
 * logged and replaced by one from SslSocketFactoryProvider.
 */
package app.core;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocketFactory;

import com.huawei.hilink.common.log.LogUtil;

/**
 * Tls 协议强制工厂 需要在建立socket的时候强制使用tls协议
 *
 */
public class TlsSocketFactory extends SSLSocketFactory {
    private static final String TAG = TlsSocketFactory.class.getSimpleName();

    /**
     * 升级tls协议的factory，
     */
    private final SSLSocketFactory delegate;

    /**
     * 构造方法
     *
     * @param factory sslSocketFactory
     */
    public TlsSocketFactory(SSLSocketFactory factory) {
        if (null == factory) {
            LogUtil.error(TAG, "factory is null");
            // A null argument does not fail construction; the delegate comes from a new
            // SslSocketFactoryProvider instead. Every later call uses that factory.
            delegate = (new SslSocketFactoryProvider()).createSslSocketFactory();
        } else {
            delegate = factory;
        }
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // This overload layers over an existing socket. autoClose decides whether closing the
        // returned socket also closes the one passed in. The result still goes through enforceTls
        // like the other overloads.
        Socket sc = delegate.createSocket(socket, host, port, autoClose);
        return JsonUtils.enforceTls(sc);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException,
            UnknownHostException {
        Socket sc = delegate.createSocket(host, port);
        return JsonUtils.enforceTls(sc);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localAddress,
                               int localPort) throws IOException, UnknownHostException {
        Socket sc = delegate.createSocket(host, port, localAddress, localPort);
        return JsonUtils.enforceTls(sc);
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        Socket sc = delegate.createSocket(address, port);
        return JsonUtils.enforceTls(sc);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket sc = delegate.createSocket(address, port, localAddress, localPort);
        return JsonUtils.enforceTls(sc);
    }
}
