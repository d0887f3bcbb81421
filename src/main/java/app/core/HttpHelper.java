/*
 * Sends asynchronous GET, POST, PUT and DELETE requests through one shared OkHttp client and
 * delivers each result to a ProgressListener on the main thread. init() must run first. It stores
 * the client id, type and server address, loads a root certificate from assets, and prepares a
 * builder with a TLS socket factory and a hostname check. The client itself is built later by
 * setTimeout() on the first request. Each request enqueues a ResponseCallback, which maps the
 * outcome to a result code and body and posts itself to mainHandler; CallbackHandler then calls
 * onUpdate for a successful response and onFinish for every failure.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hilink.common.json.JsonUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

/**
 * 基于OkHttp的网络请求工具类
 */
public class HttpHelper {
    private final static String logTag = HttpHelper.class.getSimpleName();

    /**
     * Stored by init() and passed only to loadRootCertificates(); a null value skips loading the
     * certificate asset.
     */
    private static Context context;

    //客户端id，在init()中写入
    private static String clientId;

    //客户端类型，在init()中写入
    private static String type;

    //服务端地址，用于选择使用的SSLSocketFactory
    private static String environment;

    //  用于获取内部消息的回调
    static final class CallbackHandler extends Handler {
        /**
         * Bound to the main looper when mainHandler is created, so listener callbacks run on the
         * UI thread whichever OkHttp thread produced the result.
         */
        CallbackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            if (msg == null) {
                AppLogger.warnLog(logTag, "msg is null");
                return;
            }
            Object msgObj = msg.obj;
            // Messages whose obj is not a ResponseCallback are ignored without logging.
            if (msgObj instanceof ResponseCallback) {
                ResponseCallback callback = (ResponseCallback) msgObj;
                // The what value is set by ResponseCallback: 0 only for a successful response
                // whose body is within the size limit, 1 for every failure, so onUpdate carries
                // data and onFinish carries an error code.
                switch (msg.what) {
                    case 0:
                        callback.listener.onUpdate(callback.resultCode, callback.resultBody);
                        break;
                    case 1:
                        callback.listener.onFinish(callback.resultCode, callback.resultBody);
                        break;
                    default:
                        AppLogger.infoFormatted(logTag, "no process msg: %{public}d",
                                msg.what);
                        return;
                }
            }
        }
    }

    /**
     * Shared by every ResponseCallback, which posts itself here as msg.obj after writing its
     * result fields on an OkHttp worker thread.
     */
    private static Handler mainHandler = new CallbackHandler(Looper.getMainLooper());

    /**
     * known server hosts
     */
    private static final String[] trustedHosts = {
        ConfigManager.getInstance().getDomain("HOST_DEV_FIRST"),
        ConfigManager.getInstance().getDomain("HOST_TO_PIPELINE_A"),
        ConfigManager.getInstance().getDomain("HOST_TO_PIPELINE_B"),
        ConfigManager.getInstance().getDomain("HOST_TO_TEST"),
        ConfigManager.getInstance().getDomain("HOST_TEST"),
        ConfigManager.getInstance().getDomain("HOST_BETA"),
        ConfigManager.getInstance().getDomain("HOST_DRCN"),
        ConfigManager.getInstance().getDomain("HOST_DRCN_GRAY"),
        ConfigManager.getInstance().getDomain("HOST_SPEAKER_STATIC_MIRROR"),
        ConfigManager.getInstance().getDomain("HOST_DAILY_CONSTRUCT"),
        ConfigManager.getInstance().getDomain("HOST_SPEAKER_TEST_05"),
        ConfigManager.getInstance().getDomain("HOST_SPEAKER_STATIC_SAFE"),
    };

    /**
     * client stays null until the first request calls setTimeout() after init() has created
     * clientBuilder; before init() every request returns without calling its listener.
     */
    private static OkHttpClient client = null;
    private static OkHttpClient.Builder clientBuilder = null;

    private HttpHelper() {
    }

    /**
     * Accepts the connection only if three checks pass: the session's peer host equals the
     * requested host, a CN of the leaf certificate ends with one of the configured default
     * hostname suffixes, and OkHttp's standard verifier accepts the host for the session. Example:
     * the node "CN=api.example.com" yields "api.example.com" from the pattern, which must then end
     * with defaultHostname or defaultHostnameTest. An SSLPeerUnverifiedException, a non-X.509
     * chain or two empty suffixes all lead to false.
     */
    private static boolean verifyHostname(String host, SSLSession session) {
        AppLogger.infoLog(logTag, "hostnameVerifier");
        try {
            String peerHost = session.getPeerHost();
            Certificate[] peerCertificates = session.getPeerCertificates();
            if (!(peerCertificates instanceof X509Certificate[])) {
                return false;
            }
            // Only the first (leaf) certificate of the chain is scanned. The search stops at
            // the first matching CN.
            X509Certificate[] chainCertificates = (X509Certificate[]) peerCertificates;
            //域名验证成功标识
            boolean hostnameCorrect = false;
            //域名匹配规则
            Pattern hostPattern = Pattern.compile("[A-Za-z0-9_-]+(\\.[A-Za-z0-9_-]+)+");
            //遍历判断证书链中的CN
            for (X509Certificate chainCert : chainCertificates) {
                String dn = chainCert.getSubjectX500Principal().getName();
                // getName() returns the RFC 2253 form with comma-separated attributes, and only
                // attributes beginning with CN are examined.
                String[] dnNodes = dn.split(",");
                for (String node : dnNodes) {
                    if (node.startsWith("CN")) {
                        // NFKC turns compatibility forms such as full-width letters into their
                        // plain equivalents before the ASCII-only pattern is applied.
                        node = Normalizer.normalize(node, Normalizer.Form.NFKC);
                        Matcher matcher = hostPattern.matcher(node);
                        // If the pattern finds nothing the hostname stays empty, and an empty
                        // string ends with a suffix only when that suffix is also empty, which the
                        // isEmpty checks exclude.
                        String hostname = "";
                        if (matcher.find()) {
                            hostname = matcher.group(0);
                        }
                        // 判断会话HOST和请求HOST是否吻合，判断证书域名的后缀是否是默认域名后缀
                        if (peerHost.equals(host)
                                && ((!TextUtils.isEmpty(defaultHostname) && hostname.endsWith(defaultHostname))
                                || (!TextUtils.isEmpty(defaultHostnameTest) && hostname.endsWith(defaultHostnameTest)))) {
                            hostnameCorrect = true;
                            break;
                        }
                    }
                }
                break;
            }
            // OkHostnameVerifier adds the standard match of the host against the certificate's
            // names, so passing the CN suffix test alone is not enough.
            if (hostnameCorrect && okhttp3.internal.tls.OkHostnameVerifier.INSTANCE.verify(host, session)) {
                return true;
            }
        } catch (SSLPeerUnverifiedException e) {
            AppLogger.errorLog(logTag, "hostnameVerifier ERROR");
        }
        AppLogger.warnLog(logTag, "hostname verify fail!");
        return false;
    }

    /**
     * Returns true when the URL's host matches any non-empty entry in trustedHosts, using
     * OkHostnameVerifier's pattern matching, so an entry written with a leading wildcard covers
     * its subdomains.
     */
    private static boolean isKnownHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        for (String trustedHost : trustedHosts) {
            // Empty entries are skipped rather than matched, so an empty configured domain never
            // makes a host count as known.
            if (TextUtils.isEmpty(trustedHost)) {
                continue;
            }
            boolean isVerified;
            try {
                String host = new URL(url).getHost();
                isVerified = okhttp3.internal.tls.OkHostnameVerifier.INSTANCE.verifyHostname(host, trustedHost);
            } catch (MalformedURLException urlNotValid) {
                AppLogger.errorLog(logTag, "Malformed url fail");
                // The URL is parsed inside the loop, so a malformed URL ends the search with false
                // at the first non-empty entry.
                return false;
            }
            //验证成功即返回true
            if (isVerified) {
                return true;
            }
        }
        return false;
    }

    /**
     * init http client
     *
     * @param id      client id
     * @param type    client type
     * @param address baseurl
     * @param context context
     * @brief init http client
     */
    public static void init(String id, String type, String address, Context context) {
        // Each call overwrites the shared settings and replaces clientBuilder, but client is not
        // rebuilt here; setTimeout() rebuilds it only when it is null or its read timeout differs
        // from the requested one.
        clientId = id;
        HttpHelper.type = type;
        HttpHelper.context = context;
        environment = address;
        //读取assets中的根证书
        TrustedSocketFactory.loadRootCertificates(HttpHelper.context);
        clientBuilder = new OkHttpClient.Builder();
        // Runs after loadRootCertificates() above, because the pinned constructor reads the
        // certificate bytes that call appends to TrustedSocketFactory.certificates.
        SSLSocketFactory socketFactory = createSocketFactory();
        // When the factory cannot be created, the builder keeps OkHttp's default TLS setup and
        // only the hostname verifier below is customised.
        if (socketFactory != null) {
            if (!(socketFactory instanceof TrustedSocketFactory)) {
                return;
            }
            TrustedSocketFactory  tsf = ((TrustedSocketFactory) socketFactory);
            // The factory handed to OkHttp comes from the TrustedSocketFactory's SSLContext,
            // wrapped in NullSafeTlsSocketFactory, and is paired with that object's trustManager
            // field.
            socketFactory = new NullSafeTlsSocketFactory(tsf.sslContext.getSocketFactory());
            clientBuilder.sslSocketFactory(socketFactory, tsf.trustManager);
            AppLogger.infoLog(logTag, "ssl finish");
        }
        AppLogger.infoLog(logTag, "new tag");
        // Installed whether or not a custom socket factory was set, so every HTTPS connection from
        // the built client goes through verifyHostname().
        clientBuilder.hostnameVerifier(HttpHelper::verifyHostname);
    }

    /**
     * Picks the byte constructor, which trusts only the certificates read from assets, when the
     * server address matches a trusted host, and otherwise the constructor that defers to the
     * platform's default trust store. Any of the caught checked exceptions yields null.
     */
    private static SSLSocketFactory createSocketFactory() {
        try {
            KeyStore.getInstance(KeyStore.getDefaultType());
            AppLogger.infoLog(logTag, "----SetSSL---start--");
            //是否与默认使用的iot服务器的域名匹配
            return isKnownHost(environment) ? new TrustedSocketFactory((byte) 0) : new TrustedSocketFactory();
        } catch (UnrecoverableKeyException | NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
            AppLogger.errorLog(logTag, "getSSLSocketFactory exception");
        }
        return null;
    }

    /**
     * SSLSocketFactory backed by a TLSv1.2 SSLContext; each createSocket overload delegates to
     * that context's own factory and passes the socket through JsonUtils.wrapSocket. The
     * no-argument constructor trusts what the platform default X509TrustManager trusts, while the
     * byte constructor trusts only the stored certificates.
     */
    public static final class TrustedSocketFactory extends SSLSocketFactory {
        /**
         * Holds the bytes of each root certificate read by loadRootCertificates(); shared by all
         * instances and only ever appended to, so each init() call adds one more entry.
         */
        static private List<byte[]> certificates = new ArrayList<>(10);

        /* Whether loading the certificates failed */
        private static boolean certLoadFailed;

        /**
         * Requesting TLSv1.2 can throw NoSuchAlgorithmException during field initialization, which
         * is why both constructors declare it.
         */
        final SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
        X509TrustManager trustManager = new X509TrustManager() {
            // Resolved once per instance from the platform default TrustManagerFactory; a lookup
            // failure escapes as an exception from construction rather than leaving delegate null.
            private X509TrustManager delegate = loadDefaultTrustManager();

            private X509TrustManager loadDefaultTrustManager() {
                try {
                    TrustManagerFactory tmf =
                            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    // Passing a null KeyStore makes the factory use the system's default trusted
                    // certificates.
                    tmf.init((KeyStore) null);

                    TrustManager[] trustManagers = tmf.getTrustManagers();
                    if (trustManagers == null) {
                        throw new IllegalStateException("trustManagers is null");
                    }
                    // Exactly one X509TrustManager is required, since the wrapper below forwards
                    // every check to a single delegate.
                    if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                        throw new IllegalStateException(
                                "Unexpected default trust managers:" + Arrays.toString(trustManagers));
                    }
                    return (X509TrustManager) trustManagers[0];
                } catch (GeneralSecurityException e) {
                    // The checked GeneralSecurityException becomes an AssertionError, an Error,
                    // which the callers' catch blocks for checked exceptions do not handle.
                    throw new AssertionError();
                }
            }

            @Override
            public final void checkClientTrusted(X509Certificate[] chain,
                                                 String authType) throws CertificateException {
                if (delegate != null) {
                    delegate.checkClientTrusted(chain, authType);
                } else {
                    throw new CertificateException("checkClientTrusted CertificateException");
                }
            }

            @Override
            public final void checkServerTrusted(X509Certificate[] chain,
                                                 String authType) throws CertificateException {
                if (delegate != null) {
                    delegate.checkServerTrusted(chain, authType);
                } else {
                    throw new CertificateException("checkServerTrusted CertificateException");
                }
            }

            @Override
            public final java.security.cert.X509Certificate[] getAcceptedIssuers() {
                if (delegate != null) {
                    return delegate.getAcceptedIssuers();
                } else {
                    return new java.security.cert.X509Certificate[0];
                }
            }
        };

        public TrustedSocketFactory() throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            // A null KeyManager array means no client certificate is offered, and a null
            // SecureRandom lets the context choose its default source.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
        }

        /**
         * The byte argument only selects this overload; its value is never read. Every stored
         * certificate goes into a fresh in-memory KeyStore, and the context is initialized with
         * trust managers built from it, so the server chain must lead to one of those
         * certificates.
         */
        public TrustedSocketFactory(byte param) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            AppLogger.infoLog(logTag, "获取 SSLSocketFactory");
            List<InputStream> certs = new ArrayList<>(10);

            // With no stored bytes the list of streams, and so the KeyStore, stays empty.
            if (certificates != null && !certificates.isEmpty()) {
                for (byte[] d : certificates) {
                    certs.add(new ByteArrayInputStream(d));
                }
            }
            try {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null) creates an empty store in memory instead of reading one from a
                // stream.
                keyStore.load(null);
                try {
                    int i = 0;
                    for (InputStream cert : certs) {
                        // Aliases come from a running counter, so the first certificate is stored
                        // as "0". Bytes that do not parse raise CertificateException, which is
                        // rethrown as KeyStoreException and makes createSocketFactory() return
                        // null.
                        keyStore.setCertificateEntry(Integer.toString(i++), certificateFactory.generateCertificate(cert));
                        if (cert != null) {
                            cert.close();
                        }
                    }
                } catch (IOException e) {
                    // Inside this loop only close() throws IOException; the remaining streams are
                    // skipped but the context is still initialized with whatever was already
                    // stored.
                    certLoadFailed = true;
                    AppLogger.errorLog(logTag, "get SSLSocketFactory fail");
                }

                TrustManagerFactory trustManagerFactory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(keyStore);

                // The random source for the TLS context comes from IvGenerator instead of the
                // context default.
                SecureRandom secureRandom = IvGenerator.getSecureRandom();
                sslContext.init(null, trustManagerFactory.getTrustManagers(), secureRandom);
                AppLogger.errorLog(logTag, "new AccountX509TrustManager end");
            } catch (IOException e) {
                AppLogger.errorLog(logTag, "socket init fail");
                // IOException from keyStore.load and CertificateException are wrapped in
                // KeyStoreException so the constructor keeps its declared exception list.
                throw new KeyStoreException(e);
            } catch (NoSuchAlgorithmException e) {
                AppLogger.errorLog(logTag, "socket init fail NoSuchAlgorithmException");
                throw e;
            } catch (CertificateException e) {
                AppLogger.errorLog(logTag, "socket init fail CertificateException");
                throw new KeyStoreException(e);
            } catch (KeyStoreException e) {
                AppLogger.errorLog(logTag, "socket init fail KeyStoreException");
                throw e;
            } finally {
                AppLogger.errorLog(logTag, "finally case");
            }
        }

        /**
         * Load root certificate
         *
         * @param context the context
         */
        public static void loadRootCertificates(Context context) {
            // Reads the asset root.cer whole and appends its bytes to certificates as one entry; a
            // null context returns at once, and a missing asset or read failure leaves the list
            // unchanged and sets certLoadFailed.
            if (null == context) {
                return;
            }
            AppLogger.infoLog(logTag, "开始读取证书数据");
            //读取assets文件夹内的证书文件
            try (InputStream inputStream = context.getAssets().open("root.cer")) {
                AppLogger.infoLog(logTag, "开始添加证书数据");
                if (inputStream != null) {
                    try {
                        //保存文件内容的列表
                        ArrayList<byte[]> list = new ArrayList<>(10);
                        //最终读取文件的全部大小
                        int allLength = 0;
                        // Reads in chunks sized by available() until it reports nothing left. Each
                        // chunk keeps only the bytes that read() filled.
                        while (true) {
                            int n = inputStream.available();
                            if (n <= 0) {
                                break;
                            }
                            byte[] b = new byte[n];
                            int read = inputStream.read(b);
                            AppLogger.infoFormatted(logTag, "inputStream read = %{public}d", read);
                            // End of stream reported by read() stops the loop even while
                            // available() was positive.
                            if (read < 0) {
                                break;
                            }
                            if (read < n) {
                                b = Arrays.copyOf(b, read);
                            }
                            list.add(b);
                            //读取的字节数据累加,byte数组长度实际可能不是n
                            allLength += b.length;
                        }
                        //将读取到的字节合并后添加到certificates列表中
                        byte[] allBytes = new byte[allLength];
                        // Example: chunks of 1024 and 300 bytes give allLength 1324, and they are
                        // copied in order to offsets 0 and 1024.
                        int offset = 0;
                        for (byte[] b : list) {
                            int length = b.length;
                            System.arraycopy(b, 0, allBytes, offset, length);
                            offset += length;
                        }
                        certificates.add(allBytes);
                    } catch (IOException e) {
                        certLoadFailed = true;
                        AppLogger.errorLog(logTag, "addCertificate error");
                    }
                }
            } catch (IOException e) {
                certLoadFailed = true;
                AppLogger.errorLog(logTag, "读取证书数据失败");
            }
        }

        @Override
        public final Socket createSocket(Socket s, String host, int port,
                                         boolean autoClose) throws IOException, UnknownHostException {
            return JsonUtils.wrapSocket(sslContext.getSocketFactory().createSocket(s, host, port, autoClose));
        }

        @Override
        public final String[] getDefaultCipherSuites() {
            // Both cipher-suite queries report an empty list; the sockets themselves come from
            // sslContext's own factory, which sets their enabled suites.
            return new String[0];
        }

        @Override
        public final String[] getSupportedCipherSuites() {
            return new String[0];
        }

        @Override
        public final Socket createSocket() throws IOException {
            return JsonUtils.wrapSocket(sslContext.getSocketFactory().createSocket());
        }

        @Override
        public final Socket createSocket(String host, int port) throws IOException, UnknownHostException {
            if (sslContext != null && sslContext.getSocketFactory() != null) {
                return JsonUtils.wrapSocket(sslContext.getSocketFactory().createSocket(host, port));
            }
            return null;
        }

        @Override
        public final Socket createSocket(String host, int port,
                                         InetAddress localHost, int localPort) throws IOException, UnknownHostException {
            if (sslContext != null && sslContext.getSocketFactory() != null) {
                return JsonUtils.wrapSocket(sslContext.getSocketFactory().createSocket(host, port, localHost, localPort));
            }
            return null;
        }

        @Override
        public final Socket createSocket(InetAddress host, int port) throws IOException {
            if (sslContext != null && sslContext.getSocketFactory() != null) {
                return JsonUtils.wrapSocket(sslContext.getSocketFactory().createSocket(host, port));
            }
            return null;
        }

        @Override
        public final Socket createSocket(InetAddress address, int port,
                                         InetAddress localAddress, int localPort) throws IOException {
            if (sslContext != null && sslContext.getSocketFactory() != null) {
                return JsonUtils.wrapSocket(sslContext.getSocketFactory().createSocket(address, port, localAddress, localPort));
            }
            return null;
        }
    }

    /**
     * Suffixes that verifyHostname() requires a leaf CN to end with, read from ConfigManager when
     * the class is initialized; an empty value disables that suffix.
     */
    private static final String defaultHostname = ConfigManager.getInstance().getDomain("DEFAULT_HOSTNAME");
    private static final String defaultHostnameTest = ConfigManager.getInstance().getDomain("DEFAULT_HOSTNAME_TEST");

    /**
     * Rebuilds the shared client only when none exists or its read timeout differs, and the
     * builder keeps the last timeout set. Example: get() builds with 15000 ms, a following
     * getWithShortTimeout() rebuilds with 2000 ms, the next get() rebuilds again with 15000 ms,
     * while two get() calls in a row reuse one client. Calls already enqueued keep the client they
     * were created on.
     */
    private static void setTimeout(int timeout) {
        if (clientBuilder != null && (client == null || client.readTimeoutMillis() != timeout)) {
            clientBuilder.readTimeout(timeout, TimeUnit.MILLISECONDS).
                    connectTimeout(timeout, TimeUnit.MILLISECONDS);
            client = clientBuilder.build();
        }
    }

    /**
     * make a get request to server
     *
     * @param url        to which waiting for returning result
     * @param at         authentication
     * @param onGetToken server's returning result in complete
     *                   or in background, i.e. update
     */
    public static void get(String url, String at, ProgressListener onGetToken) {
        // A false result returns without calling the listener, so callers get no callback when the
        // network is down, the URL is empty or the listener is null.
        if (!checkRequest(url, onGetToken)) {
            return;
        }
        setTimeout(15000);
        // client is still null here only if init() has not run, and then the request is dropped
        // without a callback.
        if (client == null) {
            return;
        }
        Request.Builder builder = (new Request.Builder()).url(url);
        addCommonHeaders(builder, at);
        Request request = builder.get().build();
        // The call runs on OkHttp's dispatcher thread; its ResponseCallback later posts the
        // outcome to the main thread.
        client.newCall(request).enqueue(new ResponseCallback(onGetToken));
    }

    /**
     * Same flow as get() with a 15000 ms timeout, but the deviceId header carries the caller's
     * value instead of the fixed one from addCommonHeaders(); the other headers are built the same
     * way.
     */
    public static void getWithToken(String url, String deviceId, String at, ProgressListener onGetToken) {
        if (!checkRequest(url, onGetToken)) {
            return;
        }
        setTimeout(15000);
        if (client == null) {
            return;
        }
        Request.Builder builder = (new Request.Builder()).url(url);
        if (builder != null) {
            String uidStr = UidManager.getInstance().uuid;
            if (!TextUtils.isEmpty(uidStr)) {
                builder.addHeader("phoneId", uidStr);
            } else {
                builder.addHeader("phoneId", "12362222221");
            }
            builder.addHeader("deviceId", deviceId);
            builder.addHeader("Id", clientId);
            builder.addHeader("Type", type);
            if (!TextUtils.isEmpty(at)) {
                builder.addHeader("Authorization", "Bearer " + at);
            } else {
                AppLogger.warnLog(logTag, "addHeader: AT is null");
            }
        }
        Request request = builder.get().build();
        client.newCall(request).enqueue(new ResponseCallback(onGetToken));
    }

    /**
     * 超时时间为2秒的GET请求
     *
     * @param url        to which waiting for returning result
     * @param at         authentication
     * @param onGetToken server's returning result in complete
     *                   or in background, i.e. update
     */
    public static void getWithShortTimeout(String url, String at, ProgressListener onGetToken) {
        if (!checkRequest(url, onGetToken)) {
            return;
        }
        setTimeout(2000);
        if (client == null) {
            return;
        }
        Request.Builder builder = (new Request.Builder()).url(url);
        addCommonHeaders(builder, at);
        Request request = builder.get().build();
        client.newCall(request).enqueue(new ResponseCallback(onGetToken));
    }

    /**
     * make a post request to server
     *
     * @param url        to which waiting for returning result
     * @param data       original data
     * @param at         authentication
     * @param onGetToken callback for the result
     */
    public static void post(String url, Object data, String at, ProgressListener onGetToken) {
        String json = "";
        if (!checkRequest(url, onGetToken)) {
            return;
        }
        // A null body is reported synchronously through onFinish(-1, "") on the caller's thread,
        // not through mainHandler.
        if (data == null) {
            onGetToken.onFinish(-1, "");
            return;
        }
        try {
            json = JsonUtil.toJson(data);
        } catch (JSONException e) {
            // The request is not sent; the listener gets onFinish(-1, "") as for a null body.
            AppLogger.errorLog(logTag, "post data is error");
            onGetToken.onFinish(-1, "");
            return;
        }
        // POST, PUT and DELETE share 20000 ms, so alternating them with 15000 ms GETs rebuilds the
        // shared client each time.
        setTimeout(20000);
        if (client == null) {
            return;
        }
        Request.Builder builder = (new Request.Builder()).url(url);
        addCommonHeaders(builder, at);
        // RequestBody.create encodes the JSON string with the charset named in the media type,
        // here UTF-8.
        Request request = builder.post(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json))
                .build();
        client.newCall(request).enqueue(new ResponseCallback(onGetToken));
    }

    /**
     * make a put request to server
     *
     * @param url        to which waiting for returning result
     * @param data       original data
     * @param at         authentication
     * @param onGetToken callback for the result
     */
    public static void put(String url, Object data, String at, ProgressListener onGetToken) {
        String json = "";
        if (!checkRequest(url, onGetToken)) {
            return;
        }
        // As in post(), a null body reports onFinish(-1, "") directly on the caller's thread and
        // sends nothing.
        if (data == null) {
            onGetToken.onFinish(-1, "");
            return;
        }
        try {
            json = JsonUtil.toJson(data);
        } catch (JSONException e) {
            // The request is not sent; the listener gets onFinish(-1, "") as for a null body.
            AppLogger.errorLog(logTag, "put data is error");
            onGetToken.onFinish(-1, "");
            return;
        }
        setTimeout(20000);
        if (client == null) {
            return;
        }
        Request.Builder builder = (new Request.Builder()).url(url);
        addCommonHeaders(builder, at);
        Request request = builder.put(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json))
                .build();
        client.newCall(request).enqueue(new ResponseCallback(onGetToken));
    }

    /**
     * make a delete request to server
     *
     * @param url        to which waiting for returning result
     * @param data       original data
     * @param at         authentication
     * @param onGetToken callback for the result
     */
    public static void delete(String url, Object data, String at, ProgressListener onGetToken) {
        if (!checkRequest(url, onGetToken)) {
            return;
        }
        // Unlike post() and put(), there is no null check on data here, so a null value goes
        // straight to JsonUtil.toJson.
        String json = "";
        try {
            json = JsonUtil.toJson(data);
        } catch (JSONException e) {
            AppLogger.errorLog(logTag, "delete data is error");
            onGetToken.onFinish(-1, "");
            return;
        }
        setTimeout(20000);
        if (client == null) {
            return;
        }
        Request.Builder builder = (new Request.Builder()).url(url);
        addCommonHeaders(builder, at);
        // The DELETE carries a JSON body, which OkHttp's delete(RequestBody) overload allows.
        Request request = builder.delete(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json))
                .build();
        client.newCall(request).enqueue(new ResponseCallback(onGetToken));
    }

    /**
     * Adds phoneId from UidManager or a fixed fallback, a fixed deviceId, the id and type saved by
     * init(), and a Bearer Authorization header only when a token is given. A null builder adds
     * nothing.
     */
    private static void addCommonHeaders(Request.Builder builder, String at) {
        if (builder == null) {
            return;
        }
        String uidStr = UidManager.getInstance().uuid;
        if (!TextUtils.isEmpty(uidStr)) {
            builder.addHeader("phoneId", uidStr);
        } else {
            builder.addHeader("phoneId", "12362222221");
        }
        builder.addHeader("deviceId", "1111111");
        builder.addHeader("Id", clientId);
        builder.addHeader("Type", type);
        if (!TextUtils.isEmpty(at)) {
            builder.addHeader("Authorization", "Bearer " + at);
        } else {
            AppLogger.warnLog(logTag, "addHeader: AT is null");
        }
    }


    private static boolean checkRequest(String url, ProgressListener onGetToken) {
        // A value of -1 from ConnectivityUtils is taken as no connection. The same test maps failures
        // to -2 in onFailure.
        if (ConnectivityUtils.getConnectedType() == -1) {
            AppLogger.warnLog(logTag, "network wrong");
            return false;
        }
        if (onGetToken == null || TextUtils.isEmpty(url)) {
            AppLogger.warnLog(logTag, "callback is null or url is empty!");
            return false;
        }
        return true;
    }

    /**
     * Compares the UTF-8 byte length, not the character count, with 2097152 bytes (2 × 1024 ×
     * 1024). Example: 1,000,000 three-byte characters encode to 3,000,000 bytes and count as
     * oversized. Null or empty input is never oversized.
     */
    public static boolean isOversized(String resultInfo) {
        boolean isOversized;
        if (TextUtils.isEmpty(resultInfo)) {
            return false;
        }
        byte[] resultBytes = resultInfo.getBytes(StandardCharsets.UTF_8);
        isOversized = resultBytes != null && resultBytes.length > 2097152;
        return isOversized;
    }

    // 请求失败时设置回调的结果码，网络断开对应-2，其余为-1
    private static void handleFailedResponse(int code, String body, ResponseCallback callback) {
        // A code of 0 comes from onResponse when reading the body failed. Example: HTTP 404 with
        // any body gives resultCode -1 and an empty body; the size check only adds a log line.
        if (code == 0) {
            code = -2;
        }
        if (code == -2) {
            callback.resultCode = code;
            callback.resultBody = "";
            return;
        }
        if (isOversized(body)) {
            AppLogger.infoLog(logTag, "return data length exceed 2M!");
        }
        callback.resultCode = -1;
        callback.resultBody = "";
    }

    // OkHttp请求回调，把结果通过主线程Handler分发给监听者
    static final class ResponseCallback implements okhttp3.Callback {
        /**
         * onFailure or onResponse fill resultCode, resultBody and messageWhat on an OkHttp thread,
         * then pass this object as msg.obj, and CallbackHandler reads the fields on the main
         * thread. Each request creates its own instance.
         */
        private int messageWhat;
        int resultCode;
        String resultBody;
        private int defaultErrorCode = -1;
        ProgressListener listener;

        ResponseCallback(ProgressListener listener) {
            this.listener = listener;
        }

        @Override
        public final void onFailure(Call call, IOException e) {
            AppLogger.errorLog(logTag, "onFailure ERROR");
            // Codes are -4 for an unknown host, -3 for a socket timeout and -1 otherwise, all
            // replaced by -2 when ConnectivityUtils reports no connection at that moment. Example:
            // a timeout while still connected gives onFinish(-3, "").
            int code = defaultErrorCode;
            if (e instanceof UnknownHostException) {
                code = -4;
            } else if (e instanceof SocketTimeoutException) {
                code = -3;
            } else {
                AppLogger.infoLog(logTag, "other result code");
            }
            resultCode = ConnectivityUtils.getConnectedType() == -1 ? -2 : code;
            resultBody = "";
            messageWhat = 1;
            Message.obtain(mainHandler, messageWhat, this).sendToTarget();
        }

        @Override
        public final void onResponse(Call call, Response response) {
            if (response == null) {
                AppLogger.warnLog(logTag, "OkHttpRequestCallBack->onResponse response is null");
                resultCode = defaultErrorCode;
                resultBody = "";
                messageWhat = 1;
            } else {
                String body = "";
                int code;
                try {
                    if (response.body() != null) {
                        // string() reads the whole body into memory and closes it; an IOException
                        // here leaves code at 0, which handleFailedResponse turns into -2.
                        body = response.body().string();
                    } else {
                        body = "";
                    }
                    code = response.code();
                } catch (IOException e) {
                    AppLogger.errorLog(logTag, "OkHttpRequestCallBack->onResponse");
                    code = 0;
                }
                // Any status outside 200 to 299 goes to handleFailedResponse, which discards the
                // body.
                if (code == 0 || !response.isSuccessful()) {
                    AppLogger.warnFormatted(logTag,
                            "OkHttpRequestCallBack->onResponse failure, statusCode: %{public}d, bodyLength %{public}d",
                            code, body.length());
                    handleFailedResponse(code, body, this);
                    messageWhat = 1;
                } else if (isOversized(body)) {
                    AppLogger.infoLog(logTag, "return data length exceed 2M");
                    resultCode = defaultErrorCode;
                    resultBody = "";
                    messageWhat = 1;
                } else {
                    // Only this branch uses what 0, so the listener receives the HTTP status code
                    // and body through onUpdate.
                    resultCode = code;
                    resultBody = body;
                    messageWhat = 0;
                }
            }
            // Every branch above sets messageWhat and the result fields before this post, so the
            // main thread sees a complete result.
            Message.obtain(mainHandler, messageWhat, this).sendToTarget();
        }
    }
}
