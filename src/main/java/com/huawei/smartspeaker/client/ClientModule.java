/*
 * Bridges React Native calls to named network clients kept by ClientManager. init creates clients
 * through ClientFactory and registers them; remove closes and drops them. Each send variant turns
 * a request map into an HttpBaseRequest (through getRequest or dealRequestJson), passes it to
 * ClientManager, and settles a Promise or IBaseCall in a per-call callback. Callbacks reject on an
 * error or a null body; otherwise they convert the body with ReactJsonConverter.parseToReact and
 * resolve, and sendFile and sendExtend also rewrite the body or the response. The static sContext,
 * captured from the first constructed module, is handed to every client that init creates.
 */
package com.huawei.smartspeaker.client;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.hilink.common.base.IBaseClient;
import com.huawei.hilink.common.struct.HttpBaseRequest;

import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.ClientFactory;
import app.core.ClientManager;
import app.core.AppLogger;
import app.core.CommonUtil;
import app.core.ReactJsonConverter;
import app.core.CryptoUtils;

/**
 * Every bridge method is static, so the methods share state only through sContext and the
 * ClientManager singleton, never through instance fields.
 */
public class ClientModule extends ReactContextBaseJavaModule {
    private static final String TAG = ClientModule.class.getSimpleName();

    /**
     * Starts as null and is set only once, by the first non-null context passed to a constructor;
     * a client created by init before any module exists therefore receives a null context.
     */
    private static ReactApplicationContext sContext;

    private static final String EXCEPTION_NAME_IS_NULL = "name is null";

    private static final String EXCEPTION_REQUEST_JSON_IS_NULL = "requestJson is null";

    private static final String EXCEPTION_PATH_JSON_IS_NULL = "path is null";

    private static final String JSON_KEY_METHOD = "method";

    private static final String JSON_KEY_URL = "url";

    private static final String JSON_KEY_PARAM = "param";

    private static final String JSON_KEY_HEADERS = "headers";

    private static final String JSON_KEY_BODY = "body";

    /**
     * getPromiseRejectException puts this value into its rejection message, which becomes
     * {"errorCode":-2}.
     */
    private static final int ERROR_CODE_APP_NATIVE = -2;

    ClientModule(ReactApplicationContext context) {
        super(context);
        if (context != null) {
            // Only the first context is kept, so modules built later with another context leave
            // the stored one unchanged.
            if (sContext == null) {
                sContext = context;
            }
        } else {
            AppLogger.warnLog(TAG, "reactContext is null");
        }
    }

    /**
     * Converts the JS config map to JSON when it is present, then creates the client and registers
     * it under name. An IllegalArgumentException or JSONException is only logged, and because the
     * method returns void the JS caller gets no failure signal.
     */
    @ReactMethod
    public static void init(String type, String name, String subType, ReadableMap configMap) {
        JSONObject configJson = null;

        try{
            if (configMap != null) {
                configJson = ReactJsonConverter.toJsonObject(configMap);
            }

            ClientManager.getInstance().registerClient(name,
                    ClientFactory.createClient(type, subType, configJson, sContext));
        } catch (IllegalArgumentException | JSONException e) {
            AppLogger.errorLog(TAG, "init react [", type, "] init client ", name, " init fail");
        }
    }

    /**
     * Native overload: each map entry becomes a string property of the config JSON. Only
     * IllegalArgumentException is caught here.
     */
    public static void init(String type, String name, String subType, Map<String, String> configMap) {
        try {
            JSONObject configJson = null;
            if (configMap != null) {
                configJson = new JSONObject(configMap);
            }
            ClientManager.getInstance().registerClient(name,
                    ClientFactory.createClient(type, subType, configJson, sContext));
        } catch (IllegalArgumentException e) {
            AppLogger.errorLog(TAG, "init native [", type, "] client ", name, " fail");
        }
    }

    /**
     * Creates the client with a null config; otherwise it behaves like the other init overloads.
     */
    public static void init(String type, String name, String subType) {
        try {
            ClientManager.getInstance().registerClient(name,
                    ClientFactory.createClient(type, subType, null, sContext));
        } catch (IllegalArgumentException e) {
            AppLogger.errorLog(TAG, "init [", type, "] client ", name, " fail");
        }
    }

    /**
     * Looks the given string up in manager.clients, closes the client found there, and removes the
     * entry. An empty key is logged rather than reported to JS.
     */
    @ReactMethod
    public static void remove(String type) {
        try {
            ClientManager manager = ClientManager.getInstance();
            if (TextUtils.isEmpty(type)) {
                throw new IllegalArgumentException("type is null");
            }
            // 关闭并移除已注册的客户端
            IBaseClient client = manager.clients.get(type);
            if (client != null) {
                client.close();
            }
            // Removal runs whether or not a client was found under the key.
            manager.clients.remove(type);
        } catch (IllegalArgumentException e) {
            AppLogger.errorLog(TAG, "remove client", type, "fail");
        }
    }

    /**
     * Builds the base request with getRequest, then replaces its body with the result of
     * FileSaver.exchangeBodyRequest, computed from the uri map, the original body and the method.
     * The same uri map is passed to clientSendCallback so the response can be rewritten too.
     */
    @ReactMethod
    public static void sendFile(String name, ReadableMap requestJson, ReadableMap uriObject, Promise promise) {
        if (null == promise) {
            AppLogger.errorLog(TAG, "sendFile promise is null");
            return;
        }
        try {
            // 校验入参格式
            if (TextUtils.isEmpty(name)) {
                throw new IllegalArgumentException(EXCEPTION_NAME_IS_NULL);
            }
            if (requestJson == null) {
                throw new IllegalArgumentException(EXCEPTION_REQUEST_JSON_IS_NULL);
            }
            if (uriObject == null) {
                throw new IllegalArgumentException(EXCEPTION_PATH_JSON_IS_NULL);
            }
            // 处理请求参数request的Body的uri
            JSONObject requestJsonObject = ReactJsonConverter.toJsonObject(requestJson);
            HttpBaseRequest<JSONObject, JSONObject> request = getRequest(requestJsonObject);
            // This check runs after getRequest, so a malformed request map fails with
            // JSONException before a missing path is reported. A missing path rejects with a plain
            // Throwable.
            if (!uriObject.hasKey("path")) {
                AppLogger.errorLog(TAG, "The path does not exist");
                promise.reject(new Throwable("The path does not exist"));
                return;
            }
            // 请求参数
            JSONObject requestBody = new JSONObject();
            // has is checked first because JSONObject.get throws on a missing key; when no body is
            // given, an empty object is passed on to exchangeBodyRequest.
            if (requestJsonObject.has(JSON_KEY_BODY) && null != requestJsonObject.get(JSON_KEY_BODY)) {
                requestBody = requestJsonObject.getJSONObject(JSON_KEY_BODY);
            }
            // getString throws JSONException when method is absent, so sendFile needs a method key
            // while send does not; the catch below turns that into a rejection.
            String method = requestJsonObject.getString(JSON_KEY_METHOD);
            // uri装换成json格式
            JSONObject jsonObjectUri = ReactJsonConverter.toJsonObject(uriObject);
            JSONObject newRequestBody = FileSaver.exchangeBodyRequest(jsonObjectUri, requestBody, method);
            request.setBody(newRequestBody);
            clientSend(name, promise, jsonObjectUri, request);
        } catch (JSONException | SecurityException | IllegalArgumentException | IllegalStateException e) {
            promise.reject(e);
            // The request is logged only after masking with CommonUtil.maskTail.
            String requestStr = (requestJson != null) ? CommonUtil.maskTail(requestJson.toString()) : "";
            AppLogger.errorLog(TAG, "sendFile Fail to send", requestStr, "to", name);
        }

    }

    /**
     * 通过 {@link ClientManager#getInstance()} 得到客户端，执行send操作
     * @param name 标识调用的客户端
     * @param promise 回调传输
     * @param jsonObjectUri uri
     * @param request HttpBaseRequest
     */
    private static void clientSend(String name, Promise promise, JSONObject jsonObjectUri, HttpBaseRequest<JSONObject, JSONObject> request) {
        // The lambda captures promise and the uri map so that the asynchronous callback can settle
        // this call's promise with the right rewrite data.
        ClientManager.getInstance().send(name, request,
                (error, body) -> clientSendCallback(promise, name, jsonObjectUri, error, body));
    }


    /**
     * IBaseCall send回调处理
     *
     * @param promise       promise拦截器
     * @param name          标识调用的客户端
     * @param jsonObjectUri uri
     * @param error         错误信息
     * @param body          返回信息
     */
    public static void clientSendCallback(Promise promise, String name,
                                          JSONObject jsonObjectUri, Throwable error, Object body) {
        // A client error takes precedence, and any body delivered alongside it is ignored.
        if (null != error) {
            promise.reject(error);
            return;
        }
        if (null == body) {
            promise.reject(new IllegalArgumentException("clientSend body is null"));
            return;
        }
        try {
            AppLogger.infoLog(TAG, name, " clientSend= ", CommonUtil.maskTail(body.toString()));
            Object resultJson = ReactJsonConverter.parseToReact(body);
            // When parseToReact yields a JSONArray or a WritableNativeMap, the result is passed
            // through FileSaver.exchangeBodyResponse with the uri map; any other result type is
            // resolved unchanged.
            if (resultJson instanceof JSONArray) {
                resultJson = FileSaver.exchangeBodyResponse(jsonObjectUri, (JSONArray) resultJson);
            }
            if (resultJson instanceof WritableNativeMap) {
                resultJson = FileSaver.exchangeBodyResponse(jsonObjectUri, (WritableNativeMap) resultJson);
            }
            AppLogger.infoLog(TAG, name, " clientSend body convert success");
            promise.resolve(resultJson);
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, name, " clientSend body convert failed");
            promise.reject(e);
        }
    }

    /**
     * General request path. The optional method, url, param, headers and body keys are copied by
     * getRequest, and the response is converted in sendCallback without any rewriting.
     */
    @ReactMethod
    public static void send(String name, ReadableMap requestJson, Promise promise) {
        AppLogger.infoLog(TAG, "send() thread invoke ", Thread.currentThread().getName());
        if (promise == null) {
            AppLogger.errorLog(TAG, "send promise is null");
            return;
        }
        try {
            if (TextUtils.isEmpty(name)) {
                throw new IllegalArgumentException(EXCEPTION_NAME_IS_NULL);
            }
            if (requestJson == null) {
                throw new IllegalArgumentException(EXCEPTION_REQUEST_JSON_IS_NULL);
            }

            JSONObject requestJsonObject = ReactJsonConverter.toJsonObject(requestJson);
            HttpBaseRequest<JSONObject, JSONObject> request = getRequest(requestJsonObject);
            ClientManager.getInstance().send(name, request,
                    (error, resp) -> sendCallback(promise, name, error, resp));
        } catch (JSONException | IllegalArgumentException | IllegalStateException e) {
            promise.reject(e);
            // Here the logged request is masked with maskSensitive before it is written.
            String requestStr = (requestJson != null) ? CommonUtil.maskSensitive(requestJson.toString()) : "";
            AppLogger.errorLog(TAG, "Fail to send", requestStr);
        }
    }

    /**
     * IBaseCall send回调处理
     *
     * @param promise promise拦截器
     * @param name    标识调用的客户端
     * @param error   错误信息
     * @param resp    返回信息
     */
    public static void sendCallback(Promise promise, String name, Throwable error, Object resp) {
        // Rejects with the client's own error, or with an IllegalArgumentException when the
        // response is null.
        if (null != error) {
            promise.reject(error);
            return;
        }
        if (null == resp) {
            promise.reject(new IllegalArgumentException("body is null"));
            return;
        }
        try {
            AppLogger.infoLog(TAG, name, " send= ", CommonUtil.maskTail(resp.toString()));
            Object resultJson = ReactJsonConverter.parseToReact(resp);
            AppLogger.infoLog(TAG, name, " send body convert success");
            promise.resolve(resultJson);
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, name, " send body convert failed");
            promise.reject(e);
        }
    }

    /**
     * Native overload: the caller's IBaseCall receives the client's result directly. On a local
     * validation or parse failure it receives a generic Throwable("send failed") with a null body,
     * and the original exception is only logged.
     */
    public static void send(String name, JSONObject requestJson, IBaseCall<Throwable, Object> call) {
        if (call == null) {
            AppLogger.errorLog(TAG, "send promise is null");
            return;
        }
        try {
            if (TextUtils.isEmpty(name)) {
                throw new IllegalArgumentException(EXCEPTION_NAME_IS_NULL);
            }
            if (requestJson == null) {
                throw new IllegalArgumentException(EXCEPTION_REQUEST_JSON_IS_NULL);
            }
            HttpBaseRequest<JSONObject, JSONObject> request = getRequest(requestJson);
            ClientManager.getInstance().send(name, request, call);
        } catch (JSONException | IllegalArgumentException | IllegalStateException e) {
            AppLogger.errorLog(TAG, "Fail to send request");
            call.handle(new Throwable("send failed"), null);
        }
    }

    /**
     * Every local failure rejects with the fixed {"errorCode":-2} message instead of the real
     * exception, so JS can always parse a code. Errors from the client through
     * sendWithErrorCallback are passed on unchanged in sendWithErrorCodeCallback.
     */
    @ReactMethod
    public static void sendWithErrorCodeHandle(String name, ReadableMap requestJson, Promise promise) {

        if (promise == null) {
            AppLogger.warnLog(TAG, "promise is null");
            return;
        }
        try {
            if (TextUtils.isEmpty(name)) {
                AppLogger.warnLog(TAG, EXCEPTION_NAME_IS_NULL);
                promise.reject(getPromiseRejectException());
                return;
            }
            if (requestJson == null) {
                AppLogger.warnLog(TAG, EXCEPTION_REQUEST_JSON_IS_NULL);
                promise.reject(getPromiseRejectException());
                return;
            }
            JSONObject requestJsonObject = ReactJsonConverter.toJsonObject(requestJson);
            HttpBaseRequest<JSONObject, JSONObject> request = getRequest(requestJsonObject);
            ClientManager.getInstance().sendWithErrorCallback(name, request,
                    (error, body) -> sendWithErrorCodeCallback(promise, name, error, body));
        } catch (JSONException | IllegalArgumentException | IllegalStateException e) {
            promise.reject(getPromiseRejectException());
            AppLogger.errorLog(TAG, "Fail to send request");
        }
    }

    /**
     * 给 {@link ClientModule#sendWithErrorCodeHandle} 的回调使用
     *
     * @param promise promise拦截器
     * @param name    标识调用的客户端
     * @param error   错误信息
     * @param body    返回信息
     */
    private static void sendWithErrorCodeCallback(Promise promise, String name, Throwable error, Object body) {
        // The client's error is forwarded as is; only a null body or a conversion failure is
        // mapped to the fixed error code.
        if (error != null) {
            promise.reject(error);
            return;
        }
        if (null == body) {
            AppLogger.warnLog(TAG, "sendWithErrorCodeHandle body is null");
            promise.reject(getPromiseRejectException());
            return;
        }
        try {
            Object resultJson = ReactJsonConverter.parseToReact(body);
            AppLogger.infoLog(TAG, name, " sendWithErrorCodeHandle body convert success");
            promise.resolve(resultJson);
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, name, " sendWithErrorCodeHandle body convert failed");
            promise.reject(getPromiseRejectException());
        }
    }

    @NonNull
    private static IllegalArgumentException getPromiseRejectException() {
        // Locale.ENGLISH keeps %d in ASCII digits whatever the device locale; with -2 the message
        // is {"errorCode":-2}.
        String illegalArgumentStr = String.format(Locale.ENGLISH, "{\"errorCode\":%d}", ERROR_CODE_APP_NATIVE);

        return new IllegalArgumentException(illegalArgumentStr);
    }

    /**
     * Copies each of the five keys only when it is present, so a missing key leaves that request
     * field unset. getString and getJSONObject throw JSONException when a key has the wrong type;
     * for example, "body":"text" fails because body must be an object.
     */
    @NonNull
    private static HttpBaseRequest<JSONObject, JSONObject> getRequest(JSONObject requestJsonObject) throws JSONException {
        String method;
        String url;
        JSONObject param;
        JSONObject headers;
        JSONObject body;
        HttpBaseRequest<JSONObject, JSONObject> request = new HttpBaseRequest<>();
        if (requestJsonObject.has(JSON_KEY_METHOD)) {
            method = requestJsonObject.getString(JSON_KEY_METHOD);
            request.setMethod(method);
        }
        if (requestJsonObject.has(JSON_KEY_URL)) {
            url = requestJsonObject.getString(JSON_KEY_URL);
            request.setUrl(url);
        }
        if (requestJsonObject.has(JSON_KEY_PARAM)) {
            param = requestJsonObject.getJSONObject(JSON_KEY_PARAM);
            request.setParam(param);
        }
        if (requestJsonObject.has(JSON_KEY_HEADERS)) {
            headers = requestJsonObject.getJSONObject(JSON_KEY_HEADERS);
            request.setHeaders(headers);
        }
        if (requestJsonObject.has(JSON_KEY_BODY)) {
            body = requestJsonObject.getJSONObject(JSON_KEY_BODY);
            request.setBody(body);
        }

        return request;
    }

    @Override
    public String getName() {
        // JS reaches this module under this name, as NativeModules.Client.
        return "Client";
    }

    /**
     * Argument checks reject the promise directly, and conversion errors are caught separately
     * from send errors. eventName is not sent; it only selects response handling in
     * getCallbackJson.
     */
    @ReactMethod
    public static void sendExtend(String name, String eventName, ReadableMap request, Promise promise) {
        if (promise == null) {
            AppLogger.errorLog(TAG, "sendExtend promise is null");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            promise.reject(new IllegalArgumentException(EXCEPTION_NAME_IS_NULL));
            return;
        }
        if (request == null) {
            promise.reject(new IllegalArgumentException(EXCEPTION_REQUEST_JSON_IS_NULL));
            return;
        }

        // This empty instance is filled in place by dealRequestJson, which returns it.
        HttpBaseRequest<JSONObject, JSONObject> realRequest = new HttpBaseRequest<>();
        try {
            realRequest = dealRequestJson(request, realRequest);
        } catch (JSONException e) {
            promise.reject(e);

            AppLogger.errorLog(TAG, "Fail to send", CommonUtil.maskTail(request.toString()));
            return;
        }

        try {
            // Only an IllegalArgumentException thrown by send is turned into a rejection here.
            ClientManager.getInstance().send(name, realRequest,
                    (error, body) -> sendExtendCallback(promise, name, eventName, error, body));
        } catch (IllegalArgumentException e) {
            promise.reject(e);
            AppLogger.errorLog(TAG, "send failed");
        }
    }

    /**
     * 给 sendExtend 的回调使用
     */
    public static void sendExtendCallback(Promise promise, String name, String eventName, Throwable error, Object body) {
        // Same settling rules as sendCallback, except that the body is converted by
        // getCallbackJson.
        if (error != null) {
            promise.reject(error);
            return;
        }
        if (null == body) {
            promise.reject(new IllegalArgumentException("body is null"));
            return;
        }
        try {
            AppLogger.infoLog(TAG, name, " sendExtend= ", CommonUtil.maskTail(body.toString()));
            Object resultJson = getCallbackJson(eventName, body);

            AppLogger.infoLog(TAG, name, " sendExtend body convert success");
            promise.resolve(resultJson);

        } catch (JSONException e) {
            AppLogger.errorLog(TAG, name, " sendExtend body convert failed");
            promise.reject(e);
        }
    }

    /**
     * A body is parsed into a JSONObject and passed through CryptoUtils.addUidHashToMessages
     * before conversion only when eventName is "leaveMessage" and the body is a String starting
     * with "{". For example, "leaveMessage" with the body "[1]" takes the plain path.
     */
    private static Object getCallbackJson(String eventName, Object body) throws JSONException {
        Object resultJson;
        // 对业务通知的返回报文进行解析处理
        if (!TextUtils.isEmpty(eventName)
                && "leaveMessage".equals(eventName)
                && body instanceof String
                && ((String) body).startsWith("{")) {
            AppLogger.debugLog(TAG, " is leave message ");
            // new JSONObject throws JSONException when the string starts with "{" but is not valid
            // JSON; sendExtendCallback turns that into a rejection.
            JSONObject messages = CryptoUtils.addUidHashToMessages(new JSONObject((String) body));
            resultJson = ReactJsonConverter.parseToReact(messages);
        } else {
            resultJson = ReactJsonConverter.parseToReact(body);
        }
        return resultJson;
    }

    /**
     * Maps keys the same way as getRequest, but converts the ReadableMap first and fills the
     * request it was given instead of creating one.
     */
    private static HttpBaseRequest<JSONObject, JSONObject> dealRequestJson(
            ReadableMap request, HttpBaseRequest<JSONObject, JSONObject> realRequest)
            throws JSONException {
        JSONObject requestJson = ReactJsonConverter.toJsonObject(request);
        // method
        if (requestJson.has(JSON_KEY_METHOD)) {
            String method = requestJson.getString(JSON_KEY_METHOD);
            realRequest.setMethod(method);
        }
        // url
        if (requestJson.has(JSON_KEY_URL)) {
            String url = requestJson.getString(JSON_KEY_URL);
            realRequest.setUrl(url);
        }
        // param
        if (requestJson.has(JSON_KEY_PARAM)) {
            JSONObject param = requestJson.getJSONObject(JSON_KEY_PARAM);
            realRequest.setParam(param);
        }
        // headers
        if (requestJson.has(JSON_KEY_HEADERS)) {
            JSONObject headers = requestJson.getJSONObject(JSON_KEY_HEADERS);
            realRequest.setHeaders(headers);
        }
        // body
        if (requestJson.has(JSON_KEY_BODY)) {
            JSONObject body = requestJson.getJSONObject(JSON_KEY_BODY);
            realRequest.setBody(body);
        }
        return realRequest;
    }

}
