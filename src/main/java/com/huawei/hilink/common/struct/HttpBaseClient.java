/*
 * Base for typed HTTP clients on OkHttp: a subclass turns its request type A into an OkHttp
 * Request and turns the response text into its result type B. Construction builds one OkHttpClient
 * with a single timeout for connect, read and write, a hostname verifier, and a wrapped TLS socket
 * factory with a trust manager. The defaults are 20 seconds, OkHttp's hostname verifier and the
 * platform's default X509 trust manager. Calls run synchronously, asynchronously, or
 * asynchronously with every failure reported as an error-code exception. createHttpUrl helps
 * subclasses join the base URL, a path and URL-encoded query parameters.
 */
package com.huawei.hilink.common.struct;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hilink.common.base.BaseClient;
import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.hilink.common.base.IBaseClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.TlsVersion;
import okhttp3.internal.tls.OkHostnameVerifier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppLogger;
import app.core.CommonUtil;
import app.core.SslSocketFactoryProvider;
import app.core.TlsSocketFactory;

/**
 * HTTP请求基类.
 */
public abstract class HttpBaseClient<A, B> extends BaseClient implements IBaseClient<A, Throwable, B> {
    private static final String TAG = HttpBaseClient.class.getSimpleName();

    /**
     * Message format for errors from sendWithErrorCodeHandle; status 404 becomes
     * {"errorCode":404}.
     */
    private static final String ERROR_CODE_PATTERN = "{\"errorCode\":%d}";

    private static final int STATUS_CODE_VISIT_SUCCESS = 200;

    /**
     * Negative codes come from this class, not from a server: -1 for a null request, -2 when
     * reading or converting the body throws, -3 when there is no client.
     */
    private static final int ERROR_CODE_REQUEST_EMPTY = -1;

    private static final int ERROR_CODE_APP_NATIVE = -2;

    private static final int ERROR_CODE_CLIENT_NULL = -3;

    /**
     * Reported for transport failures and null responses in place of an HTTP status.
     */
    private static final int ERROR_CODE_CONNECT_FAIL = 599;

    private static final int SIZE_THREE = 3;

    /**
     * Seconds, applied separately to connect, read and write.
     */
    private static final int TIMEOUT_DEFAULT = 20;

    /**
     * Each query pair is written with this prefix, and createHttpUrl drops the first one.
     */
    private static final String STR_ONE = "&";

    private static final String STR_TWO = "=";

    /**
     * Only the starting capacity; the builder grows as pairs are added.
     */
    private static final int SIZE_SIXTEEN = 16;


    private static final String DEFAULT_CHARSET = "utf-8";

    // 请求段的根地址
    private String mBaseUrl;

    // 客户端
    protected OkHttpClient mClient;

    /**
     * 构造方法
     *
     * @param baseUrl 请求根地址
     */
    public HttpBaseClient(@NonNull String baseUrl) {
        // Takes its socket factory from SslSocketFactoryProvider and all other settings from the
        // defaults of the two-argument constructor.
        this(baseUrl, new SslSocketFactoryProvider().createSslSocketFactory());
    }

    /**
     * 构造方法
     *
     * @param baseUrl             请求根地址
     * @param timeOutInSecond     超时时间，单位:秒
     * @param hostnameVerifier    主机校验器
     * @param sslSocketFactory    SSL数字证书工厂
     * @param x509TrustManagerObj 信任管理
     */
    protected HttpBaseClient(String baseUrl, int timeOutInSecond,
        HostnameVerifier hostnameVerifier, SSLSocketFactory sslSocketFactory, X509TrustManager x509TrustManagerObj) {
        init(baseUrl, timeOutInSecond, hostnameVerifier, sslSocketFactory, x509TrustManagerObj);
    }

    /**
     * 构造方法
     *
     * @param baseUrl           请求根地址
     * @param sslSocketFactory  SSL数字证书工厂
     */
    public HttpBaseClient(String baseUrl, SSLSocketFactory sslSocketFactory) {
        // Defaults: a 20-second timeout, OkHttp's standard hostname check and the platform trust
        // manager.
        this(baseUrl, TIMEOUT_DEFAULT, OkHostnameVerifier.INSTANCE, sslSocketFactory, defaultTrustManager());
    }

    /**
     * A null KeyStore makes the factory use the platform's default trust anchors, and the first
     * X509 manager found is returned; if none exists or setup throws, IllegalStateException stops
     * construction instead of building a client without one.
     */
    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            AppLogger.errorLog(TAG, "default trust manager unavailable");
        }
        throw new IllegalStateException("no default X509TrustManager");
    }

    private void init(String baseUrl, int timeOutInSecond, HostnameVerifier hostnameVerifier,
        SSLSocketFactory sslSocketFactory, X509TrustManager x509TrustManagerObj) {
        // The same timeout is used for every phase, and the given factory is wrapped in
        // TlsSocketFactory before OkHttp receives it along with the trust manager.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
            .connectTimeout(timeOutInSecond, TimeUnit.SECONDS)
            .readTimeout(timeOutInSecond, TimeUnit.SECONDS)
            .writeTimeout(timeOutInSecond, TimeUnit.SECONDS)
            .hostnameVerifier(hostnameVerifier)
            .sslSocketFactory(new TlsSocketFactory(sslSocketFactory), x509TrustManagerObj);
        mClient = builder.build();
        mBaseUrl = baseUrl;
    }

    /**
     * 初始化url的地址
     *
     * @param path   url的路径
     * @param params 参数
     * @return 结果
     */
    protected HttpUrl createHttpUrl(@NonNull String path, JSONObject params) {
        // The path is appended as it is, so the base URL and path must supply the slash between
        // them: a base ending in "/api" and the path "/list" give ".../api/list".
        String urlPath = mBaseUrl + path;
        // 判断参数
        if (params == null || params.length() == 0) {
            // HttpUrl.parse returns null for a malformed URL, so every return of this method can
            // be null.
            return HttpUrl.parse(urlPath);
        }
        StringBuilder strBuilder = new StringBuilder(SIZE_SIXTEEN);
        Iterator<String> fs = params.keys();
        while (fs.hasNext()) {
            String key = fs.next();
            // Empty keys are dropped; keys and string values are UTF-8 URL-encoded, while numbers
            // and booleans are written with String.valueOf.
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            try {
                String toKey = URLEncoder.encode(key, DEFAULT_CHARSET);
                Object value = params.get(key);
                if (value == null) {
                    continue;
                }
                if ((value instanceof String)) {
                    strBuilder.append(STR_ONE);
                    strBuilder.append(toKey);
                    strBuilder.append(STR_TWO);
                    strBuilder.append(URLEncoder.encode((String) value, DEFAULT_CHARSET));
                } else if (value instanceof Number || value instanceof Boolean) {
                    strBuilder.append(STR_ONE);
                    strBuilder.append(toKey);
                    strBuilder.append(STR_TWO);
                    strBuilder.append(String.valueOf(value));
                } else if (value instanceof JSONArray) {
                    // An array value expands to one pair per element: ids [1,2] gives
                    // &ids=1&ids=2.
                    createBuilder(strBuilder, toKey, (JSONArray) value);
                } else {
                    // Nested objects and JSONObject.NULL values reach this branch and are left out
                    // of the query.
                    AppLogger.errorLog(TAG, "jsonObjectType no support", value.getClass());
                }
            } catch (IllegalArgumentException | UnsupportedEncodingException | JSONException e) {
                AppLogger.errorLog(TAG, "createHttpUrl failed ,some Exception Happened");
            }
        }
        // 没有可用的参数时不拼接查询串
        if (strBuilder.length() == 0) {
            return HttpUrl.parse(urlPath);
        }
        // Every pair starts with "&", so dropping the first character of "&a=1&b=x+y" (from a=1
        // and b="x y") gives "a=1&b=x+y".
        String strTemp = strBuilder.toString().substring(1);
        return HttpUrl.parse(urlPath + "?" + strTemp);
    }

    /**
     * Nested arrays or objects inside the array are logged and skipped; exceptions go to the
     * caller, so a failure partway keeps the pairs already appended.
     */
    private void createBuilder(StringBuilder strBuilder, String toKey, JSONArray value)
        throws JSONException, UnsupportedEncodingException {
        for (int index = 0; index < value.length(); index++) {
            Object obj = value.get(index);
            if (obj == null) {
                continue;
            }
            if (obj instanceof String) {
                strBuilder.append(STR_ONE);
                strBuilder.append(toKey);
                strBuilder.append(STR_TWO);
                strBuilder.append(URLEncoder.encode((String) obj, DEFAULT_CHARSET));
            } else if (obj instanceof Number || obj instanceof Boolean) {
                strBuilder.append(STR_ONE);
                strBuilder.append(toKey);
                strBuilder.append(STR_TWO);
                strBuilder.append(String.valueOf(obj));
            } else {
                AppLogger.errorLog(TAG, "JSON array type not support", obj.getClass());
            }
        }
    }

    @Override
    public void send(A request, final IBaseCall<Throwable, B> callback)
            throws IllegalArgumentException {
        // A null request fails on the calling thread; exchangeRequest also runs there, while
        // enqueue runs the callback methods on OkHttp's dispatcher threads.
        if (request == null) {
            // 请求对象为空
            throw new IllegalArgumentException("request is null");
        }
        Request deliver = exchangeRequest(request);
        mClient.newCall(deliver).enqueue(new Callback() {
            @Override
            public final void onFailure(@NonNull Call call, @NonNull IOException e) {
                AppLogger.errorLog(TAG, "onFailure :", e.getMessage());
                // With no callback, the call runs and its failure is only logged.
                if (callback == null) {
                    return;
                }
                // 回调失败
                callback.handle(e, null);
            }

            @Override
            public final void onResponse(@NonNull Call call, @NonNull Response response) {
                // Closed here because no one will read the body.
                if (callback == null) {
                    response.close();
                    return;
                }
                try {
                    // Error statuses are not checked: their body text goes to exchangeResponse
                    // like any other, and only a missing body, a read failure or an
                    // IllegalArgumentException from exchangeResponse reaches the callback as an
                    // error.
                    String responseToString = responseToString(response);
                    callback.handle(null, exchangeResponse(responseToString));
                } catch (IllegalArgumentException e) {
                    callback.handle(e, null);
                }
            }
        });
    }

    @Override
    public B send(A request) throws IllegalArgumentException {
        if (request == null) {
            // 请求对象为空
            throw new IllegalArgumentException("request is null");
        }
        Response response;
        Request deliver = exchangeRequest(request);
        try {
            // execute blocks the calling thread until a response arrives or a timeout fires; an
            // IOException is rethrown as IllegalArgumentException carrying its text.
            response = mClient.newCall(deliver).execute();
        } catch (IOException e) {
            throw new IllegalArgumentException("HttpBaseClient send sync IOException " + e);
        }
        // The status code is not checked here either; the body text of any status goes to
        // exchangeResponse.
        return exchangeResponse(responseToString(response));
    }

    /**
     * 异步
     */
    public void sendWithErrorCodeHandle(A request, final IBaseCall<Throwable, B> callback) {
        // Without a callback there is no way to report a result, so nothing is sent.
        if (callback == null) {
            return;
        }
        if (request == null) {
            // 请求对象为空
            handleErrorMsg(callback, ERROR_CODE_REQUEST_EMPTY);
            return;
        }
        if (mClient == null) {
            // Reported as -3 before any request is built.
            handleErrorMsg(callback, ERROR_CODE_CLIENT_NULL);
            return;
        }
        Request deliver = exchangeRequest(request);
        mClient.newCall(deliver).enqueue(new Callback() {
            @Override
            public final void onFailure(@NonNull Call call, @NonNull IOException e) {
                handleErrorMsg(callback, ERROR_CODE_CONNECT_FAIL);
            }

            @Override
            public final void onResponse(@NonNull Call call, @NonNull Response response) {
                if (response == null) {
                    handleErrorMsg(callback, ERROR_CODE_CONNECT_FAIL);
                    return;
                }
                try {
                    int code = response.code();
                    AppLogger.debugLog(TAG, "response code:", code, ",url:" + CommonUtil.maskUrl(response.request().url().toString()));
                    // Every status except 200 is reported by its own number, including other 2xx
                    // codes such as 204, and the body is not read; a 500 becomes
                    // {"errorCode":500}.
                    if (code != STATUS_CODE_VISIT_SUCCESS) {
                        handleErrorMsg(callback, code);
                        return;
                    }
                    String responseToString = responseToString(response);
                    callback.handle(null, exchangeResponse(responseToString));
                } catch (IllegalArgumentException e) {
                    // The cause's message is dropped here; only code -2 reaches the callback.
                    handleErrorMsg(callback, ERROR_CODE_APP_NATIVE);
                } finally {
                    // Runs on every path through the try, including non-200 returns and conversion
                    // errors.
                    response.close();
                }
            }
        });
    }

    private void handleErrorMsg(IBaseCall<Throwable, B> callback, int errorCode) {
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
        String errorStr = String.format(Locale.ENGLISH, ERROR_CODE_PATTERN, errorCode);
        IllegalArgumentException throwable = new IllegalArgumentException(errorStr);
        callback.handle(throwable, null);
    }

    @NonNull
    private String responseToString(Response response) throws IllegalArgumentException {
        // A missing body becomes an IllegalArgumentException, the one error type the send paths
        // catch.
        if (response.body() == null) {
            AppLogger.errorLog(TAG, "response is null");
            // 响应错误
            throw new IllegalArgumentException("response or response body is null");
        }
        ResponseBody body = response.body();
        int code = response.code();
        AppLogger.infoFormatted(
                TAG, "response code is %{public}d, url is %{public}s",
                code, CommonUtil.maskTail(response.request().url().toString()));
        try {
            String responseBody = body.string();
            // An empty body yields the status as text: a 204 with no content gives "204", so
            // exchangeResponse never receives an empty string.
            return TextUtils.isEmpty(responseBody) ? String.valueOf(code) : responseBody;
        } catch (IOException e) {
            throw new IllegalArgumentException("body transform to string err");
        }
    }

    /**
     * 交换出请求数据信息
     *
     * @param request 实体类型数据
     * @return 网络数据
     */
    protected abstract Request exchangeRequest(A request);

    /**
     * 交换出响应数据结构
     *
     * @param responseText 网络数据
     * @return 实体类型数据
     * @throws IllegalArgumentException 参数错误
     */
    protected abstract B exchangeResponse(String responseText) throws IllegalArgumentException;

    /**
     * open and close do nothing; the OkHttpClient is left untouched.
     */
    @Override
    public void close() {
    }

    @Override
    public void open() {
    }

    @Override
    public String toString() {
        // Shows only the base URL.
        return "mBaseUrl=" + mBaseUrl + " ";
    }

    private OkHttpClient.Builder enableTlsPreLollipop(final OkHttpClient.Builder client) {
        ConnectionSpec cs =
            new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(TlsVersion.TLS_1_2)
            .build();
        List<ConnectionSpec> specs = new ArrayList<>(SIZE_THREE);
        specs.add(cs);
        client.connectionSpecs(specs);
        return client;
    }
}
