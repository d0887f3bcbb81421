package app.core;

import com.huawei.hilink.common.base.IBaseCall;

/**
 * 设备请求类，用于封装设备请求的参数和回调。<br>
 * 该类包含请求的 URL、方法、请求体、内容类型和重试次数。<br>
 *
 */
public final class DeviceRequest {
    /**
     * 请求 URL。
     */
    public String url;

    /**
     * 请求方法。
     */
    public String method;

    /**
     * 请求体内容。
     */
    public String body;

    /**
     * 请求内容类型。
     */
    public String contentType;

    /**
     * 请求回调。
     */
    public IBaseCall<Throwable, String> callback;

    /**
     * 请求重试次数。
     */
    public int retryCount;

    /**
     * 构造函数，初始化设备请求参数。<br>
     *
     * @param url 请求 URL。
     * @param method 请求方法。
     * @param body 请求体内容。
     * @param contentType 请求内容类型。
     * @param retryCount 请求重试次数。
     */
    public DeviceRequest(final String url, final String method, final String body, final String contentType,
            final int retryCount) {
        super();

        // The callback is not set here and stays null until the caller assigns it. retryCount is
        // stored as given, with no range check.
        this.url = url;
        this.method = method;
        this.body = body;
        this.contentType = contentType;
        this.retryCount = retryCount;
    }
}
