/*
 * Builds OkHttp requests from HttpBaseRequest objects and passes responses back unchanged.
 * exchangeRequest starts from the superclass URL built from the path and parameters. It merges the
 * client-wide headers with the per-request headers, with request values replacing client values,
 * then encodes the body and picks the verb. The client header "requestSer" decides the body
 * format: "binary" gives a form body, anything else gives JSON. isAtAvailable treats the token as
 * valid for 60 minutes after the instance was created.
 */
package com.huawei.smartspeaker.client.restful;

import android.text.TextUtils;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.common.struct.HttpBaseClient;
import com.huawei.hilink.common.struct.HttpBaseRequest;
import com.huawei.hilink.common.util.CommonLibUtil;
import com.huawei.hilink.common.util.Util;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RestfulClient
 **/

public class RestfulClient extends HttpBaseClient<HttpBaseRequest<JSONObject, Object>, String> {
    private static final String TAG = "RestfulClient";
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String OCTET_STREAM = "application/octet-stream";
    private static final String LOG_SERVICE_HIVIEW = "https://log-service.example";
    /**
     * Token lifetime in minutes, added to mTimeStamp in isTokenTimeout.
     */
    private static final int AT_TIMEOUT_PERIOD = 60;
    /**
     * mTimeStamp
     */
    private long mTimeStamp = Calendar.getInstance().getTimeInMillis();
    /**
     * mHeader
     */
    private final JSONObject mHeader; // 首部

    /**
     * Constructor
     *
     * @param baseUrl baseUrl
     * @param header header
     */
    public RestfulClient(final String baseUrl, final JSONObject header) {
        super(baseUrl);
        mHeader = header;
    }

    /**
     * Constructor RestfulClient
     *
     * @param baseUrl baseUrl
     * @param header header
     * @param factory factory
     */
    public RestfulClient(final String baseUrl,
        final JSONObject header,
        final SSLSocketFactory factory) {
        super(baseUrl, factory);
        mHeader = header;
    }

    private Headers.Builder exchangeHeaders(Headers.Builder builder,
        JSONObject option) throws JSONException {
        // Entries with an empty key or value are skipped. removeAll before add makes each key hold
        // one value, so a key set again by a later call replaces the earlier value instead of
        // being repeated.
        if (option == null || option.length() == 0) {
            return builder;
        }
        Iterator<String> iterator = option.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            String value = option.getString(key);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            builder.removeAll(key);
            builder.add(key, value);
        }
        return builder;
    }


    private Request.Builder getFileBuilder(Object object, Request.Builder builder) {
        // Building the request is the only way to read the header already set on the builder; the
        // URL is set first, so the build can succeed.
        String contentType = builder.build().header(CONTENT_TYPE);
        // Without a Content-Type, or for octet-stream with a body that is not a RequestBody, the
        // builder comes back without put(), so the request keeps its default method.
        if (TextUtils.isEmpty(contentType)) {
            return builder;
        }
        if (OCTET_STREAM.equals(contentType)) {
            if (object instanceof RequestBody) {
                builder.put((RequestBody) object);
            }
        } else {
            RequestBody requestBody = exchangeBody(object.toString());
            builder.put(requestBody);
        }
        return builder;
    }


    /**
     * Build RequestBody
     *
     * @param content content
     * @return RequestBody
     */
    private RequestBody exchangeBody(String content) {
        // An empty body is rejected here even for DELETE, which otherwise accepts no body.
        if (TextUtils.isEmpty(content)) {
            throw new IllegalArgumentException("post body is null");
        }
        if (mHeader != null && mHeader.has("requestSer")) {
            // The form encoding applies only when the client header has "requestSer" equal to
            // "binary". For example, body {"a":1} then becomes a=1 form data instead of JSON.
            if ("binary".equals(mHeader.optString("requestSer"))) {
                FormBody.Builder formBody = new FormBody.Builder();
                jsonToFormBody(content, formBody);
                return formBody.build();
            }
        }
        return RequestBody.create(MediaType.parse("application/json"), content);
    }

    @Override
    protected Request exchangeRequest(
        HttpBaseRequest<JSONObject, Object> httpBaseRequest) { // body 默认为RequestBody的实现为OkHttp的RequestBody
        Request.Builder builder = new Request.Builder().url(
            createHttpUrl(httpBaseRequest.getUrl(), httpBaseRequest.getParam()));
        try {
            // 请求header打印
            Headers.Builder headersBuilder = new Headers.Builder();
            exchangeHeaders(headersBuilder, mHeader);
            LogUtil.i("RestfulClient", "header:", mHeader == null
                ? null
                : CommonLibUtil.formatStringByStar(mHeader.toString()));
            LogUtil.i("RestfulClient", "getUrl:", httpBaseRequest.getUrl() == null
                ? null
                : CommonLibUtil.formatStringByStar(httpBaseRequest.toString()));
            exchangeHeaders(headersBuilder, httpBaseRequest.getHeaders());
            builder.headers(headersBuilder.build());
            LogUtil.i("RestfulClient", "body:", httpBaseRequest.getBody() != null
                ? CommonLibUtil.formatStringByStar(httpBaseRequest.getBody().toString())
                : null);
        } catch (JSONException e) {
            LogUtil.e("RestfulClient", "json fail");
        }
        Object object = httpBaseRequest.getBody();
        // A null method makes this String switch throw NullPointerException. An unknown method is
        // logged, and the request keeps OkHttp's default GET.
        switch (httpBaseRequest.getMethod()) {
            case "GET":
                builder = builder.get();
                break;
            case "POST":
                if (object == null) {
                    throwException("POST");
                } else {
                    RequestBody requestBody = exchangeBody(object.toString());
                    builder = builder.post(requestBody);
                }
                break;
            case "PUT":
                if (object == null) {
                    throwException("PUT");
                } else {
                    builder = getFileBuilder(object, builder);
                }
                break;
            case "DELETE":
                // DELETE is the only verb here that accepts both a missing and a present body.
                if (object == null) {
                    builder = builder.delete();
                } else {
                    RequestBody requestBody = exchangeBody(object.toString());
                    builder = builder.delete(requestBody);
                }
                break;
            default:
                LogUtil.e("RestfulClient", "unHandle method:", httpBaseRequest.getMethod());
                break;
        }
        return builder.build();
    }

    private void throwException(String httpMethod) {
        throw new IllegalArgumentException(
            "method " + httpMethod + " must not have a request body.");
    }


    /**
     * A parse failure leaves map null, so nothing is added and the form body is empty.
     */
    private void jsonToFormBody(String jsonStr, FormBody.Builder formBody) {
        JSONObject json;
        Map<String, Object> map = null;
        try {
            json = new JSONObject(jsonStr);
            map = Util.toMap(json);
        } catch (JSONException e) {
            LogUtil.e("RestfulClient", "json is error");
        }

        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                formBody.add(entry.getKey(), entry.getValue().toString());
            }
        }
    }

    /**
     * Check whether the access token is still valid
     *
     * @return true if the access token has not timed out
     */
    public boolean isAtAvailable() {
        // Valid until 60 minutes after construction. An instance created at 10:00 is still
        // available at exactly 11:00, because after() is strict, and times out from just past
        // 11:00.
        return !isTokenTimeout(mTimeStamp);
    }

    /**
     * Check if the accessToken expired
     *
     * @param tokenTimeStamp tokenTimeStamp
     * @return true if timeout
     */
    private boolean isTokenTimeout(long tokenTimeStamp) {
        LogUtil.d("RestfulClient", "check accessToken");
        Calendar timeCalendar = Calendar.getInstance();
        timeCalendar.setTimeInMillis(tokenTimeStamp); // 将时间设置成为时间戳中的时间
        timeCalendar.add(Calendar.MINUTE, AT_TIMEOUT_PERIOD);
        Calendar currentCalendar = Calendar.getInstance();
        boolean timeout = currentCalendar.after(timeCalendar);
        if (timeout) {
            LogUtil.d("RestfulClient", "AccessToken Timeout");
        }
        return timeout;
    }

    @Override
    protected String exchangeResponse(String response) throws IllegalArgumentException {
        // The response string is returned unchanged, with no parsing or checks.
        return response;
    }
}
