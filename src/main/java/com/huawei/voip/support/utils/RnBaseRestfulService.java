/*
 * Sends asynchronous HTTP GET, POST, PUT and DELETE requests through one shared OkHttp client and
 * hands each outcome to an IResponseCallback on the main thread. init stores the device id, type,
 * endpoint and context, reads root certificates from the app assets into a static byte list, and
 * then builds the client builder with a TLS 1.2 SSLContext and a hostname verifier that also
 * checks certificate CN suffixes. Each request method rebuilds the client only when the timeout it
 * wants differs from the current one, adds fixed, device and Bearer headers, and enqueues the call
 * with an OkHttpRequestCallBack. That callback classifies the result on OkHttp's thread and then
 * posts itself to a main-looper Handler, which calls onRequestSuccess or onRequestFailure. init
 * must run before any request, because the client builder is created only there.
 */
package com.huawei.voip.support.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.huawei.hilink.common.util.Util;
import com.huawei.voip.support.utils.httpclient.IResponseCallback;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TlsVersion;

/**
 * All state is static and the constructor is private, so there is one client, one set of device
 * headers and one certificate list per process.
 */
public class RnBaseRestfulService {

	private static final String CERCERTIFICATE_TYPE = "X.509";

	/**
	 * 设备ID的标识
	 */
	private static final String KEY_ID = "Id";

	/**
	 * 发送设备类型的标识
	 */
	private static final String KEY_TYPE = "Type";

	/**
	 * 返回数据长度上限（2M）
	 */
	private static final int IS_TOO_MANY_CHAR = 2097152;

	private static boolean mIsShowLog = false;

    /**
     * Bound to the main looper, so every IResponseCallback method reached through
     * OkHttpRequestCallBack runs on the UI thread, whichever thread OkHttp completed the call on.
     */
    private static Handler mHandler = new BaseHandler(Looper.getMainLooper());

	/**
	 * Set only by init, and read by getConnectedType, which dereferences it without a null check.
	 */
	private static Context mContext;

	/**
	 * Read once by getSslSocketFactory during init to choose which SSLSocketFactoryExtend
	 * constructor builds the TLS context.
	 */
	private static String mEndpoint;

	private static final int DEFAULT_LIST_SIZE = 10;

	private static final int DEFAULT_MAP_SIZE = 16;

	/**
	 * isNeedCheck matches these by substring against the endpoint. A match selects the constructor
	 * that trusts only the certificates read from the assets.
	 */
	private static final String[] HOSTS = { "dev01.test-cloud.example", "dev03.test-cloud.example",
			"test02.test-cloud.example", "test01.test-cloud.example", "api.prod-cloud.example",
			"api-gray.prod-cloud.example", "mirror01.test-cloud.example",
			"test03.test-cloud.example", "test05.test-cloud.example"};

    /**
     * dealHostAndCertificates accepts a certificate CN that ends with this suffix or with
     * DEFAULT_HOSTNAME_TEST.
     */
    private static final String DEFAULT_HOSTNAME = "prod-cloud.example";

    private static final String DEFAULT_HOSTNAME_TEST = "test-cloud.example";

	private static final String KEY_DEVICE_ID = "deviceId";

	private static final String KEY_PHONE_ID = "phoneId";

	private static final String UTF_8 = "UTF-8";

	/**
	 * Sent as the phoneId header on every request, and as the deviceId header when the caller
	 * gives no device id.
	 */
	private static final String DEFAULT_PHONE_ID = "12362222221";

	private static final String DEFAULT_DEVICE_ID = "1111111";

    private static final String TAG = "RnBaseRestfulService";

    private static final int DOUBLE = 2;

    /**
     * Protocol name passed to SSLContext.getInstance when each SSLSocketFactoryExtend is created.
     */
    private static final String SSL_PROTOCOL = "TLSv1.2";

    /**
     * Prefix that marks the common-name entry among the comma-split parts of a certificate
     * subject.
     */
    private static final String CN = "CN";

    /**
     * Pulls the first dotted host-like token out of a subject part. For
     * "CN=api.prod-cloud.example" the match cannot start at "CN" because "=" follows it, so find
     * returns "api.prod-cloud.example".
     */
    private static final String REX_PATTERN = "[A-Za-z0-9_-]+(\\.[A-Za-z0-9_-]+)+";

    // 请求超时时间，单位：毫秒
    private static final int TIME_OUT = 15000;

    private static final int PRINT_LENGTH = 500;

    private static final int PRINT_UNIT_LENGTH = 512;

    // post/put/delete 请求超时时间，单位：毫秒
    private static final int TIME_OUT_LONG = 20000;

    // 生产环境
    private static final String HOST_DRCN = "api.prod-cloud.example";

    // 灰度环境
    private static final String HOST_DRCN_GRAY = "api-gray.prod-cloud.example";

    // 测试灰度环境
    private static final String HOST_TEST_GRAY = "mirror01.test-cloud.example";

    // Beta 环境
    private static final String HOST_BETA = "test01.test-cloud.example";

    // 测试环境
    private static final String HOST_TEST = "test02.test-cloud.example";

    // 每日构建
    private static final String HOST_DAILY_CONSTRUCT = "test03.test-cloud.example";

    // 定制测试环境
    private static final String HOST_TO_TEST = "dev03.test-cloud.example";

    // 测试环境 05
    private static final String HOST_TEST05= "test05.test-cloud.example";

    // 开发环境
    private static final String HOST_DEV_1 = "dev01.test-cloud.example";

    // 开发环境
    private static final String HOST_DEV_2 = "dev02.test-cloud.example";

    /**
     * 请求正常返回
     */
    private static final int COMMON_SUCCESS = 0;

    /**
     * 请求处理成功返回消息
     */
    private static final int MESSAGE_RESPONSE_SUCCESS = 0;

    /**
     * 请求处理失败返回消息
     */
    private static final int MESSAGE_RESPONSE_FAILURE = 1;

    /**
     * 当前无网络
     */
    private static final int COMMON_NO_NETWORK = -3;

    /**
     * 请求超时
     */
    private static final int COMMON_TIME_OUT = -2;

    /**
     * 其余类型错误
     */
    private static final int COMMON_FAILED = -1;

	/**
	 * Content type of the JSON bodies built by post, put and delete.
	 */
	private static final String MEDIA_TYPE_CONTENT = "application/json;charset=UTF-8";

    private static final String METHOD_GET = "get";

    private static final String AUTHORIZATION = "Authorization";

    private static final String BEARER = "Bearer";

    private static final String SPACE = " ";

    /**
     * mDevId and mDevType are set by init and sent as the Id and Type headers by both addHeader
     * overloads.
     */
    private static String mDevId = null;

    private static String mDevType = null;

    private RnBaseRestfulService() {}

	/**
	 * Immutable snapshot of alternating name and value strings taken from a Builder. Pair i is
	 * stored in slots 2i and 2i+1.
	 */
	public static class RequestParams {
        /**
         * Stays null when the builder was null or empty, which makes size return 0 and name and
         * value return "".
         */
        private String[] mParamsUnits = null;

        RequestParams(Builder builder) {
            if (builder == null || builder.mParamsList == null || builder.mParamsList.isEmpty()) {
                return;
            }

            // toArray copies the list, so changes made to the Builder after build do not affect
            // this snapshot.
            this.mParamsUnits = builder.mParamsList.toArray(new String[0]);
        }

        /**
         * Integer division drops any unpaired trailing entry. Five stored strings give a size of
         * 2.
         */
        public int size() {
            if (this.mParamsUnits == null) {
                return 0;
            }
            // takes into account grouped variables
            return (this.mParamsUnits.length / 2);
        }

        /**
         * Indexes past the end return "" instead of throwing. With six stored strings, index 3
         * reads slot 6, which does not exist, so the result is "".
         */
        public String name(int index) {
            if (mParamsUnits == null) {
                return "";
            }
            return (index * 2) < mParamsUnits.length ? mParamsUnits[index * 2] : "";
        }

        /**
         * Same bounds rule as name, shifted to the odd slot 2i+1.
         */
        public String value(int index) {
            if (mParamsUnits == null) {
                return "";
            }
            return (index * 2 + 1) < mParamsUnits.length ? mParamsUnits[index * 2 + 1] : "";
        }

        /**
         * Every access locks the list, so a concurrent add cannot split a key from its value and
         * build never sees half a pair.
         */
        public static class Builder {
            private final List<String> mParamsList = new ArrayList<String>(DEFAULT_LIST_SIZE);

            /**
             * A null key or value drops the whole pair, which keeps names on even slots and values
             * on odd slots.
             */
            public void add(String key, String value) {
                if (key == null || value == null) {
                    return;
                }
                synchronized (mParamsList) {
                    mParamsList.add(key);
                    mParamsList.add(value);
                }
            }

            /**
             * List.remove(Object) removes the first element equal to key and then the first
             * element equal to value. Each search covers names and values alike, and the two are
             * not looked up as an adjacent pair.
             */
            public void remove(String key, String value) {
                synchronized (mParamsList) {
                    mParamsList.remove(key);
                    mParamsList.remove(value);
                }
            }

            public void clear() {
                synchronized (mParamsList) {
                    mParamsList.clear();

                }
            }

            /**
             * The constructor copies the list while the lock is held, so the snapshot is
             * consistent.
             */
            public RequestParams build() {
                synchronized (mParamsList) {
                    return new RequestParams(this);
                }
            }
        }
    }

    /**
     * Built from mClientBuilder in initHttpClient and replaced whenever a request needs a
     * different timeout. Calls already running keep the client they started on.
     */
    private static OkHttpClient mClient = null;

    /**
     * Created in create and kept, so every rebuilt client inherits the SSL and hostname-verifier
     * settings made once during init.
     */
    private static OkHttpClient.Builder mClientBuilder = null;

    /**
     * getSslSocketFactory returns an SSLSocketFactoryExtend or null. For null, the SSL setup is
     * skipped and OkHttp's default socket factory stays in place, but the custom hostname verifier
     * is still installed.
     */
    private static void create() {
        mClientBuilder = new OkHttpClient.Builder();
        SSLSocketFactory sf = RnBaseRestfulService.getSslSocketFactory();
        if (sf != null && !(sf instanceof SSLSocketFactoryExtend)) {
            return;
        }
        if (sf instanceof SSLSocketFactoryExtend) {
            SSLSocketFactoryExtend sslSocketFactoryExtend = (SSLSocketFactoryExtend) sf;
            final SSLContext sslContext = sslSocketFactoryExtend.getContext();
            // OkHttp is given the SSLContext's own factory, together with the wrapper's trust
            // manager, rather than the wrapper itself.
            SSLSocketFactory socketFactory = sslContext.getSocketFactory();
            mClientBuilder.sslSocketFactory(socketFactory, sslSocketFactoryExtend.getTrustmanager());
			// From API 21 the factory set just above stays. Below 21, the first connection spec
			// forces TLS 1.2, COMPATIBLE_TLS and CLEARTEXT follow it, and the socket factory is
			// wrapped in Tls12SocketFactory.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
				mClientBuilder.sslSocketFactory(socketFactory, sslSocketFactoryExtend.getTrustmanager());
			} else {
				Log.e(TAG, "API < 21 enableTls12OnPreLollipop");
				ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
						.tlsVersions(TlsVersion.TLS_1_2).build();
				List<ConnectionSpec> connectionSpecs = new ArrayList<>(DEFAULT_LIST_SIZE);
				connectionSpecs.add(cs);
				connectionSpecs.add(ConnectionSpec.COMPATIBLE_TLS);
				connectionSpecs.add(ConnectionSpec.CLEARTEXT);
				mClientBuilder.connectionSpecs(connectionSpecs);
				socketFactory = new Tls12SocketFactory(socketFactory);
				mClientBuilder.sslSocketFactory(socketFactory, sslSocketFactoryExtend.getTrustmanager());
			}
            Log.d(TAG, "ssl finish");
        }
        Log.d(TAG, "new tag");
        hostnameVerifier();
    }

    /**
     * A host passes only when the platform default verifier accepts it first, and
     * dealHostAndCertificates then finds a matching CN. An SSLPeerUnverifiedException from the
     * session is logged, and the host is rejected.
     */
    private static void hostnameVerifier() {
		final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
		mClientBuilder.hostnameVerifier((hostname, session) -> {
			Log.d(TAG, "hostnameVerifier");
			if (defaultVerifier == null || !defaultVerifier.verify(hostname, session)) {
				Log.e(TAG, "hostname verify fail!");
				return false;
			}
			String cn;
			try {
				// 证书校验
				cn = session.getPeerHost();
				Certificate[] certificates = session.getPeerCertificates();

				// The check is on the runtime type of the array, so an array created as a plain
				// Certificate[] is rejected even if every element is an X509Certificate.
				if (!(certificates instanceof X509Certificate[])) {
					return false;
				}

				X509Certificate[] x509Certificates = (X509Certificate[]) certificates;
				final Pattern pattern = Pattern.compile(REX_PATTERN);
				if (dealHostAndCertificates(hostname, cn, x509Certificates, pattern)) {
					return true;
				}
			} catch (SSLPeerUnverifiedException exception) {
				Log.e(TAG, exception.getMessage());
			}

			Log.e(TAG, "hostname verify fail!");
			return false;
		});
    }

    /**
     * Every certificate in the peer chain is scanned, issuers included, and any CN part that ends
     * with an accepted suffix is enough. Example: hostname and peer host both
     * "api.prod-cloud.example" with subject "CN=api.prod-cloud.example,O=X" gives cnName
     * "api.prod-cloud.example", which ends with "prod-cloud.example", so the result is true. If cn
     * differs from hostname, no certificate can match.
     */
    private static boolean dealHostAndCertificates(String hostname, String cn, X509Certificate[] x509Certificates, Pattern pattern)  {
        for (X509Certificate certificate : x509Certificates) {
            final String x500Pri = certificate.getSubjectX500Principal().getName();
            // getName() returns the RFC 2253 form, which has no space after the commas, so each
            // part after the first also starts directly with its attribute type.
            final String[] names = x500Pri.split(",");

            for (String name : names) {
                if (name.startsWith(CN)) {
                    final Matcher m = pattern.matcher(name);
                    // Stays empty when the pattern finds nothing, so endsWith fails and that part
                    // is skipped.
                    String cnName = "";
                    if (m.find()) {
                        cnName = m.group(0);
                    }
                    if (cn.equals(hostname) && (cnName.endsWith(DEFAULT_HOSTNAME) || cnName.endsWith(DEFAULT_HOSTNAME_TEST))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

	/**
	 * The fields are assigned first because create reads mEndpoint through getSslSocketFactory,
	 * and certificates are read before create so the asset-trust constructor finds them. Each
	 * further call appends the asset certificates to the static list again and replaces the client
	 * builder.
	 */
	public static void init(String devId, String devType, String endpoint, Context context) {
		mDevId = devId;
		mDevType = devType;
		mContext = context;
		mEndpoint = endpoint;
		SSLSocketFactoryExtend.readHttpsCer(context);
		create();
	}

    private static boolean isNeedCheck(String endpoint) {
        if (TextUtils.isEmpty(endpoint)) {
            return false;
        }
        for (String host : HOSTS) {
            if (endpoint.contains(host)) {
                return true;
            }
        }

        return false;
    }

	/**
	 * Holds a TLS 1.2 SSLContext whose trust source depends on the constructor used, and creates
	 * sockets through that context's factory, passing each one to Util.setEnableSafeCipherSuites.
	 */
	public static class SSLSocketFactoryExtend extends SSLSocketFactory {
		private static final String ROOT_CER = "root.cer";

		private static final String ROOT_PEM_CER = "rootpem.cer";

		/**
		 * Shared by all instances. readHttpsCer appends one byte array per certificate file read,
		 * the asset-trust constructor reads it, and the shown code never clears it.
		 */
		private static List<byte[]> sCertificatesData = new ArrayList<>(DEFAULT_LIST_SIZE);

		private static boolean sIsReadAddGetCertificateFail = false;

		/**
		 * Field initializers run before either constructor body, so a missing TLSv1.2 provider
		 * throws NoSuchAlgorithmException out of the constructor.
		 */
		final SSLContext context = SSLContext.getInstance(SSL_PROTOCOL);

		/**
		 * Delegates to the platform trust store. getTrustmanager returns it whichever constructor
		 * ran.
		 */
		private X509TrustManager mTrustManager = new AccountX509TrustManager();

		/**
		 * The keyStore argument is not used. The context trusts only what AccountX509TrustManager
		 * accepts.
		 */
		public SSLSocketFactoryExtend(KeyStore keyStore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
			context.init(null, new TrustManager[] { mTrustManager }, null);
		}

        /**
         * 设置自定义的证书,认证服务器证书
         */
		public SSLSocketFactoryExtend(KeyStore keyStore, boolean isAccountEndpoint) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
			// Builds a new empty keystore from the stored certificate bytes with aliases "0", "1"
			// and so on, and ignores both arguments. If one of the caught exceptions escapes, the
			// object is still constructed, but its context stays uninitialized, and a later
			// getSocketFactory call on it throws IllegalStateException.
			Log.d(TAG, "获取 SSLSocketFactory");

			List<InputStream> certificates = new ArrayList<>(DEFAULT_LIST_SIZE);
			if (sCertificatesData != null && !sCertificatesData.isEmpty()) {
				for (byte[] certificatesData: sCertificatesData) {
					certificates.add(new ByteArrayInputStream(certificatesData));
				}
			}

			try {
				CertificateFactory certificateFactory = CertificateFactory.getInstance(CERCERTIFICATE_TYPE);
				keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
				// Loading with a null stream creates an empty keystore, so only the asset
				// certificates end up trusted.
				keyStore.load(null);
				try {
					int count = certificates.size();
					for (int i = 0; i < count; i ++) {
						InputStream certificate = certificates.get(i);
						// A CertificateException from parsing is not caught by the inner handler.
						// It jumps to the outer catch and skips the trust-manager setup.
						keyStore.setCertificateEntry(Integer.toString(i), certificateFactory.generateCertificate(certificate));
						if (certificate != null) {
							certificate.close();
						}
					}
				} catch (IOException exception) {
					// Only IOException from closing a stream lands here, and trust setup then
					// continues with the certificates already added.
					sIsReadAddGetCertificateFail = true;
					Log.e(TAG, "get SSLSocketFactory fail");
				}

				TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				trustManagerFactory.init(keyStore);
				// The SSLContext is initialized with the keystore-backed trust managers, not with
				// mTrustManager.
				context.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
				Log.e(TAG, "new AccountX509TrustManager end");
			} catch (IOException exception) {
				Log.e(TAG, "socket init fail");
			} catch (NoSuchAlgorithmException exception) {
				Log.e(TAG, "socket init fail NoSuchAlgorithmException");
			} catch (CertificateException exception) {
				Log.e(TAG, "socket init fail CertificateException");
			} catch (KeyStoreException exception) {
				Log.e(TAG, "socket init fail KeyStoreException");
			} finally {
				Log.e(TAG, "finally case");
			}
		}

		/**
		 * The two asset files are read independently, so a missing root.cer does not stop
		 * rootpem.cer from being read. A null context reads nothing.
		 */
		public static void readHttpsCer(Context context) {
			if (context  == null) {
				return;
			}
			//因为可能存在多张证书
			Log.d(TAG, "开始读取证书数据");
			try (InputStream certificate = context.getAssets().open(ROOT_CER);){
				addCertificate(certificate);
			} catch (IOException exception) {
				sIsReadAddGetCertificateFail = true;
				Log.e(TAG, "读取证书数据失败");
			}
			try (InputStream certificate = context.getAssets().open(ROOT_PEM_CER);){
				addCertificate(certificate);
			} catch (IOException exception) {
				sIsReadAddGetCertificateFail = true;
				Log.e(TAG, "读取证书数据失败");
			}
		}

		/**
		 * 添加证书
		 */
		private static void addCertificate(InputStream certificate) {
			// Reads in chunks of whatever available() reports until it reports 0, then joins the
			// chunks. Example: available 1200 and read 1000 keeps a 1000-byte chunk, the next pass
			// reads the remaining 200, and one 1200-byte array is stored. If available() is 0 at
			// once, an empty array is still appended.
			Log.d(TAG, "开始添加证书数据");
			if (certificate == null) {
				return;
			}

			List<byte[]> certificatesData = new ArrayList<>(DEFAULT_LIST_SIZE);

			int totalLength = 0;
			try {
				int len;
				while ((len = certificate.available()) > 0) {
					byte[] buf = new byte[len];
					int readLength = certificate.read(buf);
					Log.i(TAG, "inputStream read = " + readLength);
					if (readLength < 0) {
						break;
					}
					if (readLength < len) {
						// A short read trims the buffer so no zero padding reaches the joined
						// certificate bytes.
						buf = Arrays.copyOf(buf, readLength);
					}
					certificatesData.add(buf);
					totalLength += buf.length;
				}
				// Total size is known only after all chunks are read, so the joined array is
				// allocated here and filled with a running offset.
				byte[] certificatesBytes = new byte[totalLength];

				int destPos = 0;
				for (byte[] bytes: certificatesData) {
					int length = bytes.length;
					System.arraycopy(bytes, 0, certificatesBytes, destPos, length);
					destPos += length;
				}
				sCertificatesData.add(certificatesBytes);
			} catch (IOException exception) {
				sIsReadAddGetCertificateFail = true;
				Log.e(TAG, "addCertificate ioe");
			}
		}

		public SSLContext getContext() {
			return context;
		}

		/**
		 * Returns the AccountX509TrustManager field in both cases, even when the context was
		 * initialized with the keystore-backed managers.
		 */
		public X509TrustManager getTrustmanager() {
			return mTrustManager;
		}

		/**
		 * Both cipher-suite queries return empty arrays instead of the context's suites.
		 */
		@Override
		public String[] getDefaultCipherSuites() {
			return new String[0];
		}

		@Override
		public String[] getSupportedCipherSuites() {
			return new String[0];
		}

		/**
		 * Layers TLS over an existing socket through the context's factory, then passes the result
		 * to Util.setEnableSafeCipherSuites.
		 */
		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
			return Util.setEnableSafeCipherSuites(context.getSocketFactory().createSocket(socket, host, port, autoClose));
		}

		@Override
		public Socket createSocket() throws IOException {
			final Socket socket = context.getSocketFactory().createSocket();
			return Util.setEnableSafeCipherSuites(socket);
		}

		/**
		 * The four host and address overloads share one shape: get the context, open a socket
		 * through its factory, pass it to Util.setEnableSafeCipherSuites, and return null when the
		 * context or its factory is null.
		 */
		@Override
		public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
			final SSLContext sslContext = getContext();
			if (sslContext != null && sslContext.getSocketFactory() != null) {
				final Socket socket = sslContext.getSocketFactory().createSocket(host, port);
				return Util.setEnableSafeCipherSuites(socket);
			}
			return null;
		}

		@Override
		public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
			final SSLContext sslContext = getContext();
			if (sslContext != null && sslContext.getSocketFactory() != null) {
				Socket socket = sslContext.getSocketFactory().createSocket(host, port, localHost, localPort);
				return Util.setEnableSafeCipherSuites(socket);
			}
			return null;
		}

		@Override
		public Socket createSocket(InetAddress host, int port) throws IOException {
			final SSLContext sslContext = getContext();
			if (sslContext != null && sslContext.getSocketFactory() != null) {
				Socket socket = sslContext.getSocketFactory().createSocket(host, port);
				return Util.setEnableSafeCipherSuites(socket);
			}
			return null;
		}

		@Override
		public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
			final SSLContext sslContext = getContext();
			if (sslContext != null && sslContext.getSocketFactory() != null) {
				final Socket socket = sslContext.getSocketFactory().createSocket(address, port, localAddress, localPort);
				return Util.setEnableSafeCipherSuites(socket);
			}
			return null;
		}
	}

    /**
     * A match in HOSTS selects the asset-certificate constructor, and anything else selects the
     * system-trust one. Both ignore trustStore. The exceptions caught here give null, and create
     * then leaves OkHttp's default SSL setup in place.
     */
    private static SSLSocketFactory getSslSocketFactory() {
        SSLSocketFactoryExtend sf = null;
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            Log.d(TAG, "----SetSSL---start--");
            boolean isNeedCheck = isNeedCheck(mEndpoint);
            if (isNeedCheck) {
                sf = new SSLSocketFactoryExtend(trustStore, true);
            } else {
                sf = new SSLSocketFactoryExtend(trustStore);
            }
        } catch (UnrecoverableKeyException | NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
            Log.e(TAG, "setSSLSocketFactory exception");
        }

        return sf;
    }

	/**
	 * Adds no auth or device headers. Query pairs are added through HttpUrl, which percent-encodes
	 * them. HttpUrl.get throws on the caller's thread for a URL it cannot parse as http or https.
	 */
	public static void getFromHttp(final String strUrl, final RequestParams params, final IResponseCallback callback) {
		if (!checkParamsAndNetwork(strUrl, callback)) {
			return;
		}

        initHttpClient(TIME_OUT);

        HttpUrl.Builder urlBuilder = HttpUrl.get(strUrl).newBuilder();
        // The null check is part of the loop condition, so a null params value just means no query
        // string.
        for (int i = 0; params != null && i < params.size(); i++) {
            urlBuilder.addQueryParameter(params.name(i), params.value(i));
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        Request request = builder.build();

        // enqueue returns at once. The result arrives later through OkHttpRequestCallBack and
        // mHandler on the main thread.
        mClient.newCall(request).enqueue(new OkHttpRequestCallBack(callback, strUrl, params));
    }

    /**
     * The read timeout serves as the key for both timeouts. Example: after a GET at 15000 ms, a
     * POST asks for 20000, the values differ, and the client is rebuilt. A second POST reuses it,
     * and the next plain GET rebuilds it back to 15000.
     */
    private static void initHttpClient(int timeout) {
        if (mClient == null || mClient.readTimeoutMillis() != timeout) {
            mClientBuilder.readTimeout(timeout, TimeUnit.MILLISECONDS).connectTimeout(timeout, TimeUnit.MILLISECONDS);
            mClient = mClientBuilder.build();
        }
    }

	/**
	 * Uses the 15-second timeout. The "" passed as body is ignored, because OkHttpRequestCallBack
	 * keeps only the callback.
	 */
	public static void get(final String strUrl, final String bearerToken, final IResponseCallback callback) {
        if (!checkParamsAndNetwork(strUrl, callback)) {
            return;
        }

        initHttpClient(TIME_OUT);

        Request.Builder builder = new Request.Builder().url(strUrl);
        addHeader(builder, bearerToken);
        Request request = builder.get().build();
        mClient.newCall(request).enqueue(new OkHttpRequestCallBack(callback, strUrl, ""));
    }


	/**
	 * Same as the token-only get, except that the caller's device id replaces DEFAULT_DEVICE_ID in
	 * the deviceId header.
	 */
	public static void get(final String strUrl, final String deviceId, final String bearerToken, final IResponseCallback callback) {
        if (!checkParamsAndNetwork(strUrl, callback)) {
            return;
        }

        initHttpClient(TIME_OUT);

        Request.Builder builder = new Request.Builder().url(strUrl);
		addHeader(builder, deviceId, bearerToken);
        Request request = builder.get().build();
        mClient.newCall(request).enqueue(new OkHttpRequestCallBack(callback, strUrl, ""));
    }

	/**
	 * The timeout is in milliseconds. A value other than 15000 rebuilds the shared client, and the
	 * next default-timeout request rebuilds it again.
	 */
	public static void get(final String strUrl, final String bearerToken, final int timeout, final IResponseCallback callback) {
        if (!checkParamsAndNetwork(strUrl, callback)) {
            return;
        }

        initHttpClient(timeout);

        Request.Builder builder = new Request.Builder().url(strUrl);
        addHeader(builder, bearerToken);
        Request request = builder.get().build();
        mClient.newCall(request).enqueue(new OkHttpRequestCallBack(callback, strUrl, ""));
    }

	/**
	 * A null body is reported synchronously through onRequestFailure(-1, "") on the calling
	 * thread. Otherwise the body is serialized with fastjson and sent with the 20-second timeout.
	 */
	public static void post(final String strUrl, final Object body, final String bearerToken, final IResponseCallback callback) {
        if (!checkParamsAndNetwork(strUrl, body, callback)) {
            return;
        }
        String bodyString = JSON.toJSONString(body);
        initHttpClient(TIME_OUT_LONG);

        Request.Builder builder = new Request.Builder().url(strUrl);
        addHeader(builder, bearerToken);
        Request request = builder.post(RequestBody.create(MediaType.parse(MEDIA_TYPE_CONTENT), bodyString)).build();
        mClient.newCall(request).enqueue(new OkHttpRequestCallBack(callback, strUrl, body));
    }

	/**
	 * Same checks and serialization as post, sent as PUT.
	 */
	public static void put(final String strUrl, final Object body, final String bearerToken, final IResponseCallback callback) {
        if (!checkParamsAndNetwork(strUrl, body, callback)) {
            return;
        }
        String bodyString = JSON.toJSONString(body);
        initHttpClient(TIME_OUT_LONG);

        Request.Builder builder = new Request.Builder().url(strUrl);
        addHeader(builder, bearerToken);
        Request request = builder.put(RequestBody.create(MediaType.parse(MEDIA_TYPE_CONTENT), bodyString)).build();
        mClient.newCall(request).enqueue(new OkHttpRequestCallBack(callback, strUrl, body));
    }

	/**
	 * Uses the two-argument check, so unlike post and put a null body is not rejected here and
	 * goes to JSON.toJSONString as it is.
	 */
	public static void delete(final String strUrl, final Object body, final String bearerToken, final IResponseCallback callback) {
        if (!checkParamsAndNetwork(strUrl, callback)) {
            return;
        }

        String bodyString = JSON.toJSONString(body);
        initHttpClient(TIME_OUT_LONG);

        Request.Builder builder = new Request.Builder().url(strUrl);
        addHeader(builder, bearerToken);
        Request request = builder.delete(RequestBody.create(MediaType.parse(MEDIA_TYPE_CONTENT), bodyString)).build();
        mClient.newCall(request).enqueue(new OkHttpRequestCallBack(callback, strUrl, body));
    }

    /**
     * Adds the fixed phoneId and deviceId values, the init-time Id and Type, and "Bearer " plus
     * the token. A null or empty token leaves just "Bearer " with its trailing space.
     */
    private static void addHeader(Request.Builder builder, String token) {
        if (builder == null) {
            return;
        }
        builder.addHeader(KEY_PHONE_ID, DEFAULT_PHONE_ID);
        builder.addHeader(KEY_DEVICE_ID, DEFAULT_DEVICE_ID);
        builder.addHeader(KEY_ID, mDevId);
        builder.addHeader(KEY_TYPE, mDevType);
        if (token == null || token.isEmpty()) {
            builder.addHeader(AUTHORIZATION, BEARER + SPACE);
        } else {
            builder.addHeader(AUTHORIZATION, BEARER + SPACE + token);
        }
    }

	/**
	 * TextUtils.isEmpty covers both null and "" for the token, with the same "Bearer " result as
	 * the other overload.
	 */
	private static void addHeader(Request.Builder builder, String deviceId, String bearerToken) {
		if (builder == null) {
			return;
		}
		builder.addHeader(KEY_PHONE_ID, DEFAULT_PHONE_ID);
		builder.addHeader(KEY_DEVICE_ID, deviceId);
		builder.addHeader(KEY_ID, mDevId);
		builder.addHeader(KEY_TYPE, mDevType);
		if (TextUtils.isEmpty(bearerToken)) {
			builder.addHeader(AUTHORIZATION, BEARER + SPACE);
		} else {
			builder.addHeader(AUTHORIZATION, BEARER + SPACE + bearerToken);
		}

	}
    /**
     * 检查传入正确性
     *
     * @param strUrl 请求地址
     * @param initCallBack 回调函数
     * @return 是否成功
     */
    private static boolean checkParamsAndNetwork(String strUrl, IResponseCallback initCallBack) {
        // Only the callback is checked, and strUrl is not inspected. A null callback drops the
        // request silently, because there is nothing to report to.
        if (initCallBack == null) {
            Log.d(TAG, "callback == null!");
            return false;
        }
        return true;
    }

    /**
     * Runs the callback check first, so initCallBack is non-null when onRequestFailure is called
     * for a null body.
     */
    private static boolean checkParamsAndNetwork(String strUrl, Object body, IResponseCallback initCallBack) {
        if (!checkParamsAndNetwork(strUrl, initCallBack)) {
            return false;
        }

        // 为空都视为请求错误
        if (body == null) {
            initCallBack.onRequestFailure(COMMON_FAILED, "");
            return false;
        }
        return true;
    }

    /**
     * 根据error code设置调用追问回调函数返回
     *
     * @param errorCode 错误码
     * @param response 返回信息
     * @param callBack 回调函数
     */
    private static void parseErrDetail(int errorCode, String response, OkHttpRequestCallBack callBack) {
        // Only two outcomes exist, and neither forwards the HTTP code or body. Code 0 becomes
        // (COMMON_TIME_OUT, ""), and every other code gives (COMMON_FAILED, ""). Example: 404 with
        // body "x" becomes (-1, ""). The 2M check only adds a log line.
        if (callBack == null) {
            Log.d(TAG, "callback == null!");
            return;
        }

        int errorCodeThis = errorCode;

        // 错误码为0时，视为超时
        if (errorCodeThis == 0) {
            errorCodeThis = COMMON_TIME_OUT;
        }
        if (errorCodeThis == COMMON_TIME_OUT) {
            // 超时
            callBack.setProcessResult(errorCodeThis, "");
            return;
        }

        if (TextUtils.isEmpty(response)) {
            callBack.setProcessResult(COMMON_FAILED, "");
            return;
        }

        // 当返回数据长度超过2M时，直接返回错误
        if (isTooManyChar(response)) {
            Log.d(TAG, "返回数据长度超过2M！");
        }

        callBack.setProcessResult(COMMON_FAILED, "");
    }

    /**
     * The comparison is strict, so exactly 2097152 bytes still passes.
     */
    public static boolean isTooManyChar(byte[] bs) {
        if (bs == null) {
            return false;
        }

        return (bs.length > IS_TOO_MANY_CHAR);
    }

	/**
	 * Counts UTF-8 bytes, not characters. One million three-byte Chinese characters make 3000000
	 * bytes, which is over 2097152, although the string length is under it.
	 */
	public static boolean isTooManyChar(String val) {
		if (TextUtils.isEmpty(val)) {
			return false;
		}

		return isTooManyChar(val.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * 获取网络连接类型
	 *
	 * @return 网络连接类型
	 */
	public static int getConnectedType() {
		// Returns the active network's ConnectivityManager type constant, or COMMON_NO_NETWORK
		// (-3) when there is no available network or the service is of another type.
		final Object connectivityService = mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (!(connectivityService instanceof ConnectivityManager)) {
			return COMMON_NO_NETWORK;
		}

		final ConnectivityManager connectivityManager = (ConnectivityManager) connectivityService;
		final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable()) {
			Log.d(TAG, "getConnectedType() -- connection = " + networkInfo.getType());
			return networkInfo.getType();
		}
		return COMMON_NO_NETWORK;
	}

    /**
     * One instance per request. OkHttp's thread writes the result fields, the Handler message
     * queue carries the instance to the main thread, and processSuccess or processFailure reads
     * them there. The URL and body arguments are not stored.
     */
    private static class OkHttpRequestCallBack implements Callback {
        private static final int COMMON_FAILED = -1;

        /**
         * NETWORK_ERROR shares -2 with the outer COMMON_TIME_OUT, and SOCKET_TIMEOUT shares -3
         * with COMMON_NO_NETWORK, so a callback cannot tell which path produced those values.
         */
        private static final int NETWORK_ERROR = -2;

        private static final int SOCKET_TIMEOUT = -3;

        /**
         * Used for UnknownHostException in onFailure.
         */
        private static final int KNOWN_HOST = -4;

        private int mCommonFailed = COMMON_FAILED;

        private String mBody;

        private int mStatusCode;

        /**
         * Becomes the Message what value, which chooses between processSuccess and processFailure
         * in BaseHandler.
         */
        private int mProcessCmd;

        private IResponseCallback mCallback;

        OkHttpRequestCallBack(IResponseCallback responseCb, String strUrl, Object body) {
            mCallback = responseCb;
        }

        public void setProcessResult(int statusCode, String body) {
            mStatusCode = statusCode;
            mBody = body;
        }

		@Override
		public void onFailure(Call call, IOException exception) {
			Log.e(TAG, " onFailure IOException:" + exception.getMessage());
			int result = mCommonFailed;
			if (exception instanceof UnknownHostException) {
				result = KNOWN_HOST;
			} else if (exception instanceof SocketTimeoutException) {
				// 链接超时
				result = NETWORK_ERROR;
			} else {
				Log.d(TAG, "other result code");
			}

			// getConnectedType runs here on OkHttp's thread and needs mContext from init.
			if (getConnectedType() == COMMON_NO_NETWORK) {
				// 无网情况
				result = NETWORK_ERROR;
			}

			setProcessResult(result, "");
			mProcessCmd = MESSAGE_RESPONSE_FAILURE;
			Message.obtain(mHandler, mProcessCmd, this).sendToTarget();
		}

        @Override
        public void onResponse(Call call, Response response) {
            processResponse(call, response);
            Message.obtain(mHandler, mProcessCmd, this).sendToTarget();
        }

        /**
         * Checks run in order: a null response, a read failure, a non-2xx status, the size limit,
         * and then success. A non-2xx status always ends as (-1, ""), because its code is non-zero
         * and parseErrDetail maps every non-zero code to COMMON_FAILED.
         */
        public void processResponse(Call call, Response response) {
            if (response == null) {
                Log.e(TAG, "OkHttpRequestCallBack->onResponse response is null");
                setProcessResult(mCommonFailed, "");
                mProcessCmd = MESSAGE_RESPONSE_FAILURE;
                return;
            }
            String responseBody = "";
            // errorCode stays 0 when reading the body throws before response.code() runs, and
            // parseErrDetail then turns that 0 into COMMON_TIME_OUT, whatever the status.
            int errorCode = 0;
            try {
                // body 可能为空，先判断
                if (response.body() != null) {
                    // The whole body is read into memory as a string before the size limit is
                    // checked.
                    responseBody = response.body().string();
                }
                errorCode = response.code();
            } catch (IOException exception) {
                Log.e(TAG, "OkHttpRequestCallBack->onResponse " + exception.getMessage());
                parseErrDetail(errorCode, responseBody, this);
                mProcessCmd = MESSAGE_RESPONSE_FAILURE;
                return;
            }
            // HTTP CODE <200 or >=300
            if (!response.isSuccessful()) {
                Log.d(TAG, "OkHttpRequestCallBack->onResponse failure, errorCode: bodyLength " + responseBody.length() + ", responseBody = " + responseBody + " errorCode :" + errorCode);
                parseErrDetail(errorCode, responseBody, this);
                mProcessCmd = MESSAGE_RESPONSE_FAILURE;
                return;
            }

            // 当返回数据长度超过2M时，直接返回错误
            if (isTooManyChar(responseBody)) {
                Log.d(TAG, "返回数据长度超过2M！");
                setProcessResult(mCommonFailed, "");
                mProcessCmd = MESSAGE_RESPONSE_FAILURE;
                return;
            }

            // On success the callback receives the HTTP status, somewhere from 200 to 299,
            // together with the full body.
            setProcessResult(errorCode, responseBody);
            mProcessCmd = MESSAGE_RESPONSE_SUCCESS;
        }

        /**
         * processSuccess and processFailure are called only from BaseHandler, so they run on the
         * main thread after the fields were set.
         */
        void processSuccess() {
            mCallback.onRequestSuccess(mStatusCode, mBody);
        }

        void processFailure() {
            mCallback.onRequestFailure(mStatusCode, mBody);
        }
    }

	/**
	 * Ignores any message whose obj is not an OkHttpRequestCallBack, and logs any what value other
	 * than success or failure.
	 */
	private static class BaseHandler extends Handler {
        BaseHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
			if (msg == null) {
				Log.d(TAG, "msg is null");
				return;
			}

			if (!(msg.obj instanceof OkHttpRequestCallBack)) {
				return;
			}
			OkHttpRequestCallBack callback = (OkHttpRequestCallBack) msg.obj;
			switch (msg.what) {
				case MESSAGE_RESPONSE_SUCCESS:
					callback.processSuccess();
					break;
				case MESSAGE_RESPONSE_FAILURE:
					callback.processFailure();
					break;
				default:
					Log.d(TAG, "no process msg:" + msg.what);
					break;
			}
        }
    }

	/**
	 * Delegates every trust decision to the platform's default X509 trust manager.
	 */
	private static class AccountX509TrustManager implements X509TrustManager {
		private X509TrustManager mSystemDefaultTrustManager = systemDefaultTrustManager();

		/**
		 * Initializing with a null KeyStore selects the system CA store. Anything other than
		 * exactly one X509TrustManager throws IllegalStateException. A GeneralSecurityException
		 * becomes an AssertionError, which is an Error, so it passes through the exception catch
		 * in getSslSocketFactory.
		 */
		private X509TrustManager systemDefaultTrustManager() {
			try {
				TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				trustManagerFactory.init((KeyStore) null);
				TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
				if (trustManagers == null) {
					throw new IllegalStateException("trustManagers is null");
				}
				if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
					throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
				}
				return (X509TrustManager) trustManagers[0];
			} catch (GeneralSecurityException e) {
				// The system has no TLS. Just give up.
				throw new AssertionError();
			}
		}

		@Override
		public void checkClientTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
			// A null chain or empty authType returns before delegation, so no CertificateException
			// is thrown for them. checkServerTrusted below follows the same rule.
			if (x509Certificates == null) {
				return;
			}
			if (TextUtils.isEmpty(authType)) {
				return;
			}

			if (mSystemDefaultTrustManager != null) {
				mSystemDefaultTrustManager.checkClientTrusted(x509Certificates, authType);
			}
		}

		@Override
		public void checkServerTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
			if (x509Certificates == null) {
				return;
			}
			if (TextUtils.isEmpty(authType)) {
				return;
			}

			if (mSystemDefaultTrustManager != null) {
				mSystemDefaultTrustManager.checkServerTrusted(x509Certificates, authType);
			}
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			// Returns the system issuers, or an empty array when there is no delegate.
			if (mSystemDefaultTrustManager != null) {
				return mSystemDefaultTrustManager.getAcceptedIssuers();
			}
			return new X509Certificate[0];
		}
	}
}
