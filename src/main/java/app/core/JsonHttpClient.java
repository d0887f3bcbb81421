/*
 * Turns HttpBaseRequest objects into OkHttp Requests for the HttpBaseClient pipeline, and runs
 * synchronous downloads. exchangeRequest hands each request to buildRequest, which sets the URL
 * with parameters, merges the client-wide header JSON with the request's own headers, then
 * attaches a body according to the HTTP method. The client-wide headers also choose the body
 * encoding: a form when requestSer is binary, a query string of three TMS fields when CommonUtil
 * flags a TMS request, otherwise the raw JSON text. Responses come back as the raw string, and
 * download passes the response byte stream to a callback.
 */
package app.core;

import android.text.TextUtils;

import com.huawei.hilink.common.base.DownCallBack;
import com.huawei.hilink.common.struct.HttpBaseClient;
import com.huawei.hilink.common.struct.HttpBaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHttpClient extends HttpBaseClient {
    private static final String TAG = JsonHttpClient.class.getSimpleName();

    /**
     * Epoch milliseconds captured when the client is constructed; it is public and mutable, so
     * callers may read or replace it.
     */
    public long timestamp = Calendar.getInstance().getTimeInMillis();
    /**
     * Client-wide headers, never null after construction; they are added to every request, and
     * their requestSer entry and TMS markers decide body encoding in buildRequestBody.
     */
    private final JSONObject headerParams;

    public JsonHttpClient(String url, JSONObject headers) {
        super(url);
        if (headers != null) {
            this.headerParams = headers;
        } else {
            this.headerParams = new JSONObject();
        }
    }

    public JsonHttpClient(String url, JSONObject headers, SSLSocketFactory sslSocketFactory) {
        super(url, sslSocketFactory);
        if (headers != null) {
            this.headerParams = headers;
        } else {
            this.headerParams = new JSONObject();
        }
    }

    /**
     * Copies each entry with a non-empty name and value into builder. Calling removeAll before add
     * lets a later call replace an earlier value of the same name. A JSONException from getString
     * propagates to the caller.
     */
    private static Headers.Builder addHeaders(Headers.Builder builder, JSONObject headerParams) throws JSONException {
        if (headerParams != null && headerParams.length() != 0) {
            Iterator iterator = headerParams.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                if (!TextUtils.isEmpty(key)) {
                    String value = headerParams.getString(key);
                    if (!TextUtils.isEmpty(value)) {
                        builder.removeAll(key);
                        builder.add(key, value);
                    }
                }
            }
        }

        return builder;
    }

    /**
     * True once more than 60 minutes have passed since timestamp: a stamp 59 minutes old gives
     * false, and one 61 minutes old gives true. Exactly at the deadline after() is false, so the
     * token still counts as valid.
     */
    public static boolean isTokenExpired(long timestamp) {
        AppLogger.infoLog(TAG, new Object[]{"check accessToken"});

        Calendar currentTime = Calendar.getInstance();
        Calendar tokenTimeTmp = Calendar.getInstance();
        tokenTimeTmp.setTimeInMillis(timestamp);
        tokenTimeTmp.add(Calendar.MINUTE, 60);

        boolean result = currentTime.after(tokenTimeTmp);
        if (result) {
            AppLogger.warnLog(TAG, "AccessToken Timeout");
        }

        return result;
    }

    /**
    * 处理http请求类型
    * 
    */
    private Request buildRequest(HttpBaseRequest<JSONObject, Object> request) {
        // A null or empty request, as NullCheckUtils judges it, yields no Request at all.
        if (NullCheckUtils.isNullOrEmpty(request)) {
            return null;
        }

        // The request URL and its parameters both go to createHttpUrl, whose result becomes the
        // target.
        Request.Builder builder = new Request.Builder().url(createHttpUrl(request.getUrl(), request.getParam()));

        String header = null;
        try {
            Headers.Builder headers = new Headers.Builder();
            // Client headers go first and request headers second, so on a name clash the request
            // value wins.
            addHeaders(headers, this.headerParams);
            addHeaders(headers, request.getHeaders());
            builder.headers(headers.build());
            AppLogger.infoLog(TAG, new Object[]{"header:", this.headerParams == null ? null
                    : CommonUtil.maskTail(this.headerParams.toString()), "getUrl:",
                    request.getUrl() == null ? null : CommonUtil.maskTail(request.toString()), "body:",
                    request.getBody() != null ? CommonUtil.maskTail(request.getBody().toString()) : null});
        } catch (JSONException e) {
            // If either header set fails, headers(...) is never called and the request carries no
            // headers at all, not even the client-wide ones.
            AppLogger.errorLog(TAG, "header data is error");
        }

        Object body = request.getBody();
        // The method string is matched case-sensitively; any other spelling falls to default and
        // is only logged.
        switch (request.getMethod()) {
            case "GET":
                builder.get();
                break;
            case "POST":
                // A POST without a body is only logged, and no body is attached.
                if (body == null) {
                    AppLogger.warnLog(TAG, "body is null,can't post body");
                } else {
                    builder.post(buildRequestBody(body.toString()));
                }
                break;
            case "PUT":
                if (body == null) {
                    AppLogger.warnLog(TAG, "body is null,can't put body");
                } else {
                    // A temporary build is how the merged Content-Type header is read back before
                    // the PUT body is chosen.
                    Request tempReq = builder.build();
                    header = tempReq.header("Content-Type");
                    // A PUT body is attached only when Content-Type is present. For
                    // application/octet-stream the body must already be an OkHttp RequestBody and
                    // is used as is; any other type goes through buildRequestBody.
                    if (!TextUtils.isEmpty(header)) {
                        if ("application/octet-stream".equals(header)) {
                            if (body instanceof RequestBody) {
                                builder.put((RequestBody) body);
                            }
                        } else {
                            builder.put(buildRequestBody(body.toString()));
                        }
                    }
                }
                break;
            case "DELETE":
                // DELETE is the only method here that still proceeds when there is no body.
                if (body == null) {
                    builder.delete();
                } else {
                    builder.delete(buildRequestBody(body.toString()));
                }
                break;
            default:
                AppLogger.warnLog(TAG, "unHandle method:", request.getMethod());
                break;
        }

        return builder.build();
    }

    /**
    * 转化body：binary时为表单，TMS协议时拼装参数，其余为JSON
    * */
    private RequestBody buildRequestBody(String requestBody) {
        // Null or empty text gives a null body.
        if (TextUtils.isEmpty(requestBody)) {
            return null;
        }

        Map<String, Object> map = null;
        RequestBody body;
        // Encoding is chosen from the client-wide headers only, never from per-request headers; in
        // the binary case each top-level map entry becomes a form field holding its value's
        // toString.
        if (this.headerParams != null && this.headerParams.has("requestSer") && "binary".equals(this.headerParams.optString("requestSer"))) {
            FormBody.Builder formBuilder = new FormBody.Builder();
            try {
                map = JsonUtils.toMap(new JSONObject(requestBody));
            } catch (JSONException e) {
                // Invalid JSON is only logged; map stays null and an empty form is built.
                AppLogger.errorLog(TAG, "json is error");
            }

            if (map != null) {
                Iterator i = map.entrySet().iterator();

                while (i.hasNext()) {
                    Map.Entry entry = (Map.Entry) i.next();
                    if (entry != null) {
                        formBuilder.add((String) entry.getKey(), entry.getValue().toString());
                    }
                }
            }

            body = formBuilder.build();
        } else if (CommonUtil.isTmsProtocolRequest(this.headerParams)) {
            // For TMS requests only nsp_svc, access_token and request are taken from the JSON and
            // sent as a query string with the application/json media type.
            String temp = CommonUtil.buildQueryString(buildTmsBody(requestBody));
            body = RequestBody.create(MediaType.parse("application/json"), temp);
        } else {
            body = RequestBody.create(MediaType.parse("application/json"), requestBody);
        }

        return body;
    }

    /**
    * 转化TMS请求参数，组装成map
    * */
    private static HashMap<String, Object> buildTmsBody(String body) {
        // get throws on the first missing key, so the map keeps only the keys copied before it.
        // For example, a body lacking request still yields nsp_svc and access_token, and invalid
        // JSON yields an empty map.
        HashMap<String, Object> tmsBody = new HashMap(3);

        try {
            JSONObject object = new JSONObject(body);
            tmsBody.put("nsp_svc", object.get("nsp_svc"));
            tmsBody.put("access_token", object.get("access_token"));
            tmsBody.put("request", object.get("request"));
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "handleTmsRequestBody fail");
        }

        return tmsBody;
    }

    /**
    * 解析返回值
    * @param data 返回值
    * @return 解析后的返回值
    * @throws IllegalArgumentException 非法异常
    */
    @Override
    public Object exchangeResponse(String data) throws IllegalArgumentException {
        // No parsing happens here; callers receive the raw response text.
        return data;
    }

    @Override
    public Request exchangeRequest(Object object) {
        // The cast is not checked first, so any object that is not an HttpBaseRequest fails with
        // ClassCastException.
        return this.buildRequest((HttpBaseRequest<JSONObject, Object>) object);
    }

    /**
    * 下载
    *
    * @param request 待下载的内容
    * @param callback 下载回调响应
    * @throws IllegalArgumentException 非法异常
    */
    public final void download(HttpBaseRequest<JSONObject, Object> request, DownCallBack callback) throws IllegalArgumentException {
        // A null or empty request is thrown to the caller; later failures are reported through the
        // callback instead.
        if (NullCheckUtils.isNullOrEmpty(request)) {
            throw new IllegalArgumentException("request is null");
        } else {
            // The call runs on the calling thread using the inherited mClient; try-with-resources
            // closes the response when the block ends.
            try (Response response = mClient.newCall(this.buildRequest(request)).execute()) {
                if (response.body() == null) {
                    AppLogger.errorLog(TAG, "response is null");
                    // This exception is caught by the catch below and delivered to the callback,
                    // not thrown out.
                    throw new IllegalArgumentException("response or response body is null");
                }

                // The stream is closed as soon as handle returns, so the callback must read it
                // fully before returning.
                try (InputStream inputStream = response.body().byteStream()) {
                    AppLogger.infoLog(TAG, new Object[]{"downLoad inputStream start"});
                    if (callback != null) {
                        callback.handle((Exception) null, inputStream);
                    }
                }
            } catch (IllegalArgumentException e) {
                if (callback != null) {
                    callback.handle(e, (InputStream) null);
                }
            } catch (IOException e) {
                // Network or read failures land here and reach the callback with a null stream.
                AppLogger.errorLog(TAG, "downLoad HttpBaseClient send sync fail");
                if (callback != null) {
                    callback.handle(e, (InputStream) null);
                }
            }
        }
    }
}
