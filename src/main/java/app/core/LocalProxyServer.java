package app.core;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

/**
 * The portal's local proxy: a server socket on a free port that the WebView and the OkHttp client
 * use as their HTTP proxy. Each accepted connection becomes a ChannelBridge whose local side this
 * selector reads. The port is reported to the listener once bound; stop closes everything.
 */
public class LocalProxyServer implements Runnable {
    public static final String TAG = LocalProxyServer.class.getSimpleName();

    /**
     * The bound port, which PortStatusTask watches; 0 while no server runs.
     */
    static volatile int port;

    public volatile boolean started;

    private final ResultListener listener;

    private volatile Selector selector;

    private volatile ServerSocketChannel serverChannel;

    public LocalProxyServer(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            selector = Selector.open();
            serverChannel = ServerSocketChannel.open();
            serverChannel.configureBlocking(false);
            // Any interface: on API 24 the WebView reaches the proxy through the Wi-Fi address.
            serverChannel.socket().bind(new InetSocketAddress(0));
            serverChannel.register(selector, SelectionKey.OP_ACCEPT);
            port = serverChannel.socket().getLocalPort();
            AppLogger.infoFormatted(TAG, "local proxy listens on port %{public}d", port);
            // Reported before started is set: the controller's readiness check reads the proxy
            // configuration the listener makes as soon as it sees started.
            listener.onResult(port);
            started = true;
            while (started && selector.isOpen()) {
                selector.select();
                Iterator<SelectionKey> keys = selector.selectedKeys().iterator();
                while (keys.hasNext()) {
                    SelectionKey key = keys.next();
                    keys.remove();
                    if (!key.isValid()) {
                        continue;
                    }
                    if (key.isAcceptable()) {
                        accept();
                    } else if (key.isReadable()) {
                        ((ChannelBridge) key.attachment()).readLocal();
                    }
                }
            }
        } catch (IOException | ClosedSelectorException e) {
            AppLogger.warnLog(TAG, "local proxy stopped");
        } finally {
            stop();
            HttpRequestUtils.closeQuietly(selector);
        }
    }

    private void accept() throws IOException {
        SocketChannel channel = serverChannel.accept();
        if (channel == null) {
            return;
        }
        channel.configureBlocking(false);
        ChannelBridge bridge = new ChannelBridge(channel);
        bridge.localKey = channel.register(selector, SelectionKey.OP_READ, bridge);
    }

    /**
     * Stops accepting and closes the server socket; the selector's own thread wakes and closes the
     * selector, so no connection is being registered with it while it closes.
     */
    public void stop() {
        started = false;
        port = 0;
        HttpRequestUtils.closeQuietly(serverChannel);
        Selector current = selector;
        if (current != null) {
            current.wakeup();
        }
    }
}
