/*
 * Relays bytes for an HTTP proxy between one accepted local socket and a remote server. readLocal
 * reads up to 8192 bytes at a time. A plain HTTP request has its absolute URL cut to a path and
 * gets a Host header and keep-alive before it is sent on. A CONNECT opens the remote link, answers
 * 200 Connection Established locally, and lets later bytes pass through unchanged. connectRemote
 * connects in blocking mode, then switches the channel to non-blocking and hands the bridge to
 * RemoteSelector for the remote side's data. readBuffer stages all outbound writes and writeBuffer
 * stages replies to the local side; both write helpers expect the bytes to start at position 0 and
 * clear the buffer when done.
 */
package app.core;

import android.text.TextUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * 代理管理者
 */
public class ChannelBridge {
    static final String TAG = ChannelBridge.class.getSimpleName();

    /**
     * Holds one read from localChannel, then is cleared and reused to stage every write to
     * remoteChannel, so a single read takes at most 8192 bytes.
     */
    private final ByteBuffer readBuffer = ByteBuffer.allocate(8192);
    /**
     * 写往localChannel的缓冲区
     */
    final ByteBuffer writeBuffer = ByteBuffer.allocate(8192);
    /**
     * localChannel
     */
    public volatile SocketChannel localChannel;
    /**
     * remoteChannel
     */
    volatile SocketChannel remoteChannel;
    /**
     * The endpoint of the current remote connection, set only after a connect succeeds;
     * handleProxyRequest compares against these to decide whether to reuse it.
     */
    private String remoteHost;
    private int remotePort;

    /**
     * closeLocal and closeRemote cancel these keys when set; no method here assigns them.
     */
    volatile SelectionKey localKey;
    volatile SelectionKey remoteKey;
    /**
     * tunnel 模式来处理
     */
    public volatile boolean tunnelMode = false;
    /**
     * hashLabel
     */
    public String hashLabel;

    /**
     * 构造
     * @param localChannel localChannel
     */
    public ChannelBridge(SocketChannel localChannel) throws IllegalArgumentException {
        // Built from the identity hash and passed through maskTail whenever it is logged.
        this.hashLabel = "ChannelBridge hash: " + this.hashCode();
        if (localChannel == null) {
            AppLogger.errorLog(TAG, "construct ChannelBridge failed,localChannel is null");
            throw new IllegalArgumentException("construct ChannelBridge failed,localChannel is null");
        }
        this.localChannel = localChannel;
    }

    /**
     * 从localChannel中读取数据，如果是http请求，根据请求方法做某些特殊处理。
     */
    public final void readLocal() {
        // After closeLocal, every later call returns here without reading.
        if (this.localChannel == null || this.localChannel.isOpen() == false) {
            AppLogger.errorLog(TAG, "local Channel is null or have closed, will return");
            return;
        }

        try {
            int numRead = this.localChannel.read(this.readBuffer);
            byte[] data;
            if (numRead > 0) {
                data = new byte[numRead];
                // Copies exactly numRead bytes out and clears readBuffer, so the handlers can
                // restage outbound bytes in it from position 0.
                System.arraycopy(this.readBuffer.array(), 0, data, 0, numRead);
                this.readBuffer.clear();
                // Once tunnelMode is set nothing is parsed again; before that, only data that
                // HttpRequestUtils recognises as HTTP is parsed, and anything else is forwarded
                // raw.
                if (this.tunnelMode == false && HttpRequestUtils.isHttpRequest(data)) {
                    final HttpHeader header = HttpRequestUtils.parseHttpHeader(data);
                    // An unparsable header drops this read but leaves both channels open.
                    if (header == null) {
                        AppLogger.warnFormatted(TAG, "hash %{public}s send to remote failed, get RequestHeader failed", CommonUtil.maskTail(this.hashLabel));
                        return;
                    }

                    // CONNECT switches the bridge into tunnel mode, and later reads go
                    // through forwardRawData unchanged.
                    if (header.method.equals("CONNECT") == true) {
                        this.tunnelMode = true;
                    }
                    handleProxyRequest(header, data, numRead);
                } else {
                    forwardRawData(data, numRead);
                }
            } else if (numRead == 0) {
                this.readBuffer.clear();
            } else if (numRead == -1) {
                AppLogger.warnFormatted(TAG, "hash %{public}s readLocal numRead = -1 will close localChannel and remoteChannel", CommonUtil.maskTail(this.hashLabel));
                closeLocal();
                this.readBuffer.clear();
            } else {
                AppLogger.warnFormatted(TAG, "hash %{public}s readLocal find other numReade can't support :%{public}d", CommonUtil.maskTail(this.hashLabel), numRead);
            }
        } catch (IOException e) {
            AppLogger.errorFormatted(TAG, "hash %{public}s host have close the connection, ERROR", CommonUtil.maskTail(this.hashLabel));
            closeLocal();
        } finally {
            // Runs even after the early return, so the next read always starts on an empty buffer.
            this.readBuffer.clear();
        }
    }

    /**
     * 转发不是http协议的报文
     * @param data 数据
     * @param numRead 数据长度
     */
    protected void forwardRawData(byte[] data, int numRead) {
        // Relies on readLocal having cleared readBuffer; with no open remote channel,
        // writeToRemote logs and the data is dropped.
        AppLogger.infoFormatted(TAG, "hash %{public}s normal proxy loading no http data", CommonUtil.maskTail(this.hashLabel));
        this.readBuffer.put(data);
        writeToRemote(this.readBuffer, numRead);
    }

    /**
     * 代理http请求
     * @param header 请求头
     * @param data 原始报文
     * @param numRead 数据
     */
    protected void handleProxyRequest(final HttpHeader header, byte[] data, int numRead) {
        // 先提取出必要的参数
        if (header == null) {
            AppLogger.warnLog(TAG, "handleProxyRequest parameter illegal");
            return;
        }

        String host;
        int port;
        AppLogger.infoFormatted(TAG, "hash %{public}s normal proxy loading url: %{public}s",  CommonUtil.maskTail(this.hashLabel), CommonUtil.maskTail(header.url));
        // For CONNECT, readLocal has already set tunnelMode, so control takes the else branch.
        if (this.tunnelMode == false) {
            // 非Tunnle模式，需要将url准换成相对地址
            try {
                // 提取host和port，裁剪url成相对地址，将host添加到header
                URL url = new URL(header.url);
                header.host = url.getHost();
                header.port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();

                StringBuilder sb = new StringBuilder(url.getPath());
                if (url.getQuery() != null) {
                    sb.append('?');
                    sb.append(url.getQuery());
                }

                header.url = sb.toString();
                // The Host header is added at the front only when it is missing or empty.
                if (TextUtils.isEmpty(header.getHeader("Host"))) {
                    header.headers.add(0, new HttpHeader.HeaderEntry("Host", header.host));
                }

                // 头部优化
                header.renameHeader("Proxy-Connection", "Connection");
                header.setHeader("Connection", "keep-alive");
            } catch (MalformedURLException e) {
                AppLogger.errorFormatted(HttpHeader.TAG, "process connect request ERROR, method %{public}s, path %{public}s, protocol %{public}s",  header.method, CommonUtil.maskUrl(header.url), header.protocol);
            }

            host = header.host;
            port = header.port;
        } else {
            // 是Tunnle模式，无需转换相对地址
            host = HttpRequestUtils.getHost(header.url);
            port = HttpRequestUtils.getRemotePort(header.url);
        }

        // connect to remote
        if (this.remoteChannel != null && this.remoteChannel.isOpen() == true
                && TextUtils.equals(host, this.remoteHost) && port == this.remotePort) {
        } else {
            // An open remote channel is reused only for the same host and port; otherwise it is
            // closed and a new connection is made. A failed connect has already answered and
            // closed the local side.
            if (this.remoteChannel != null) {
                closeRemote();
            }
            boolean connected = connectRemote(host, port);
            // 发送请求到远端的server
            if (connected == false) {
                return;
            }
        }

        // Only the rebuilt header is sent, followed by the body bytes found in this same read; the
        // original header bytes are never forwarded.
        if (this.tunnelMode == false) {
            byte[] header_byte;
            header_byte = header.toBytes();
            this.readBuffer.put(header_byte);
            writeToRemote(this.readBuffer, header_byte.length);

            // 获取请求body
            byte[] body = extractBody(data, numRead);

            if (body.length > 0) {
                this.readBuffer.put(body);
                writeToRemote(this.readBuffer, body.length);
            }
        } else {
            // 在这里发送,直接构建返回数据
            // 直接返回connection success
            StringBuilder sb = new StringBuilder(50);
            sb.append("HTTP/1.1 200 Connection Established\r\n\r\n");
            byte[] respond_byte = sb.toString().getBytes(StandardCharsets.UTF_8);
            this.writeBuffer.put(respond_byte);

            writeToLocal(this.writeBuffer, respond_byte.length);

        }
    }

    /**
     * 关闭本地连接
     */
    public final synchronized void closeLocal() {
        // closeLocal and closeRemote are both synchronized on this bridge, so the two never run at
        // once.
        HttpRequestUtils.closeQuietly(this.localChannel);
        if (this.localKey != null) {
            this.localKey.cancel();
        }
    }

    /**
     * 连接主机
     */
    private boolean connectRemote(String host, int port) {
        try {
            // Opens a fresh channel every call; handleProxyRequest closes any previous one first.
            this.remoteChannel = SocketChannel.open();

            // 同步的连接对端，连接成功设置为异步
            this.remoteChannel.socket().connect(new InetSocketAddress(host, port), 5 * 1000);
            this.remoteHost = host;
            this.remotePort = port;

            // 配置为异步
            this.remoteChannel.configureBlocking(false);

            // 因为需要对端数据,因此，必须放入selector中
            final RemoteSelector selector = RemoteSelector.getInstance();

            // Queues the bridge and wakes the selector so a blocked select returns and the new
            // channel can be picked up.
            selector.pendingChannels.add(this);

            selector.selector.wakeup();
            return true;
        } catch (IOException e) {
            AppLogger.errorFormatted(TAG, "hash %{public}s Connect failed, host close the channel", CommonUtil.maskTail(this.hashLabel));
            // The failure reply is plain text, not an HTTP response, and is written before both
            // sides are closed.
            final byte[] respond_byte = "connect remote host failed".getBytes(StandardCharsets.UTF_8);
            this.writeBuffer.put(respond_byte);

            writeToLocal(this.writeBuffer, respond_byte.length);

            closeRemote();
            closeLocal();
        }
        return false;
    }

    private void writeToRemote(ByteBuffer buf, int numRead) {
        // flip sets the limit to the bytes put and the position to 0; limit(numRead) then trims to
        // the given count. Example: after putting 120 bytes with numRead 120, bytes 0 to 119 are
        // sent.
        buf.flip();
        buf.limit(numRead);
        try {
            while (buf.hasRemaining()) {
                // Checked before each chunk so that a close from elsewhere stops the loop.
                if (this.remoteChannel == null || this.remoteChannel.isOpen() == false) {
                    AppLogger.warnFormatted(TAG, "%{public}s remoteChannel have closed can't write,will return", CommonUtil.maskTail(this.hashLabel));
                    return;
                }

                writeOnce(this.remoteChannel, buf);
            }
        } catch (IOException e) {
            AppLogger.errorFormatted(TAG, "%{public}s writeBuffToRemoteChannel ERROR, maybe remote host close the channel", CommonUtil.maskTail(this.hashLabel));
            // A write error closes only the remote side; the local channel stays open.
            closeRemote();
        } finally {
            buf.clear();
        }
    }

    private void writeOnce(SocketChannel channel, ByteBuffer byteBuffer) throws IOException {
        // A non-blocking write can return 0 when the socket's send buffer is full; the 20 ms pause
        // keeps the caller's loop from spinning. An interrupt is only logged, and the caller keeps
        // retrying.
        int step = channel.write(byteBuffer);
        if (step == 0) {
            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
            try {
                timeUnit.sleep(20);
            } catch (InterruptedException e) {
                AppLogger.errorFormatted(TAG, "%{public}s writeBufferToChannelByOnce thread interrupted", CommonUtil.maskTail(this.hashLabel));
            }
        }
    }

    /**
     * 关闭对端连接 使用同步的方式对变量进行更改
     */
    final synchronized void closeRemote() {
        // remoteChannel is not set to null, so the reuse check in handleProxyRequest sees isOpen
        // false and reconnects.
        HttpRequestUtils.closeQuietly(this.remoteChannel);
        if (this.remoteKey != null) {
            this.remoteKey.cancel();
        }
    }

    public final void writeToLocal(ByteBuffer byteBuffer, int numRead) {
        // Rejects a null buffer or a count of zero or less before flipping, so the buffer is left
        // as it is.
        if (byteBuffer == null || numRead <= 0) {
            AppLogger.warnLog(TAG, "writeBufferToLocalChannel failed, buffer is null or numRead is less zero");
            return;
        }

        // 读取转为写入
        byteBuffer.flip();
        byteBuffer.limit(numRead);
        try {
            while (byteBuffer.hasRemaining()) {
                if (this.localChannel == null || this.localChannel.isOpen() == false) {
                    AppLogger.warnLog(TAG, "writeBufferToLocalChannel failed, localChannel is null closed will return");
                    return;
                }

                writeOnce(this.localChannel, byteBuffer);
            }
        } catch (IOException e) {
            // A write error closes only the local side.
            AppLogger.errorFormatted(TAG, "%{public}s chrome close the channel, need to clean localChannel", CommonUtil.maskTail(this.hashLabel));
            closeLocal();
        } finally {
            byteBuffer.clear();
        }
    }

    /**
     * 在给定的字节流中解析出HTTP Body。
     *
     * @param buffer    字节流
     * @param numRead 有效数据长度
     * @return 解析到的 HTTP Body
     */
    private static byte[] extractBody(byte[] buffer, int numRead) {
        // The header scan stops at the first zero byte, or at numRead if there is none. The body
        // runs to numRead.
        int nullIndex = numRead;
        for (int i = 0; i < numRead; i++) {
            if (buffer[i] == 0) {
                nullIndex = i;
                break;
            }
        }

        // Stays -1 unless a CR LF CR LF sequence is found before nullIndex.
        int bodyStart = -1;
        // 程序内就不遍历最后3个，方便后续判断
        for (int i = 0; i < nullIndex - 3; i++) {
            if (buffer[i] == 0) {
                break;
            }

            // Example: with numRead 20 and CR LF CR LF at indexes 10 to 13, bodyStart is 14 and
            // the body is bytes 14 to 19, six bytes.
            if (buffer[i] == '\r' && buffer[i + 1] == '\n' && buffer[i + 2] == '\r' && buffer[i + 3] == '\n') {
                bodyStart = i + 4;
                break;
            }
        }

        // Returns an empty array when no terminator is found or when the header fills the whole
        // read.
        if (bodyStart != -1 && numRead != bodyStart) {
            byte[] body = new byte[numRead - bodyStart];
            System.arraycopy(buffer, bodyStart, body, 0, numRead - bodyStart);
            return body;
        }
        return new byte[0];
    }
}
