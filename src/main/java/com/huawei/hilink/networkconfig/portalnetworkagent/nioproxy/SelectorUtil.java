/*
 * Recognises and parses raw HTTP request heads that arrive as byte arrays, and splits host:port
 * strings so a connection can be made onward. isHttpRequest checks only the request line against a
 * loose pattern. getRequestHeader reuses that check, then reads the bytes again: it builds a
 * RequestHeader from the request line and copies each header line into it until the blank line
 * that ends the head. getRemoteHostFromUrl and getRemotePort each split the same colon-separated
 * value on their own, and closeStream closes a resource and only logs a failure.
 */
package com.huawei.hilink.networkconfig.portalnetworkagent.nioproxy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.huawei.hilink.common.log.LogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * 非阻塞代理工具包
 *
 */
public class SelectorUtil {
    private static final String TAG = "SelectorUtil";

    private static final String HTTP_REQUEST_HEADER_REGEX = ".* .* HTTP.*";

    private static final String HTTP_REQUEST_HEADER_PARAM_SEPARATOR = ":";

    private static final String HTTP_URL_SEPARATOR = " ";

    private static final int HEADER_URL_SPLIT_ARRAY_LENGTH = 3;

    private static final int HEADER_URL_SPLIT_ARRAY_PROTCOL_INDEX = 2;

    private static final int HEADER_KEY_VALUE_ARRAY_LENGTH = 2;

    private static final int HEADER_KEY_INDEX = 0;

    private static final int HEADER_VALUE_INDEX = 1;

    /**
     * Value that String.indexOf returns when the separator is absent.
     */
    private static final int INDEX_OF_INVALID_VALUE = -1;

    /**
     * Returned by getRemotePort for empty input, for a value with no port part and for a port that
     * is not a number.
     */
    private static final int ERROR_PORT_VALUE = -1;

    /**
     * Header name that is dropped while headers are copied; the match is exact and case-sensitive.
     */
    private static final String WEB_VIEW_PROXY_SPECIAL_REQUEST_HEADER = "X-Requested-With";

    private static final Pattern HTTP_REQUEST_HEADER_PATTERN = Pattern.compile(HTTP_REQUEST_HEADER_REGEX);

    private SelectorUtil() {
    }

    /**
     * 根据http协议特性判断是不是http请求
     *
     * @param headerByteArray 请求报文头
     * @return 是http请求返回true
     */
    public static boolean isHttpRequest(@NonNull final byte[] headerByteArray) {
        // An empty array has no request line, so it is rejected before any stream is opened.
        if (headerByteArray.length <= 0) {
            return false;
        }

        try (ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(headerByteArray);
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(byteArrayInputStream, StandardCharsets.UTF_8))) {
            // readLine strips the trailing \r\n, so the pattern sees only the request line text;
            // the remaining bytes are ignored here.
            String firstLine = bufferedReader.readLine();
            if (TextUtils.isEmpty(firstLine)) {
                return false;
            }
            return HTTP_REQUEST_HEADER_PATTERN.matcher(firstLine).matches();
        } catch (IOException ioException) {
            LogUtil.e(TAG, "isHttpRequest failed, IOException info: " + ioException.getMessage());
            return false;
        }
    }

    /**
     * 根据请求数据，构造请求对象
     *
     * @param headerByteArray 请求报文头
     * @return 返回构造好的请求报文头
     */
    @Nullable
    public static RequestHeader getRequestHeader(@NonNull final byte[] headerByteArray) {
        // This check reads the bytes once, and the stream below reads them again from the start,
        // so a request line that fails the pattern never reaches parsing.
        if (!isHttpRequest(headerByteArray)) {
            return null;
        }
        RequestHeader requestHeader = null;
        try (ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(headerByteArray);
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(byteArrayInputStream, StandardCharsets.UTF_8))) {
            String resultFirstLine = bufferedReader.readLine();
            if (TextUtils.isEmpty(resultFirstLine)) {
                return null;
            }
            // initRequestHeader returns null when the request line has fewer than three
            // space-separated parts, and that makes the whole result null.
            requestHeader = initRequestHeader(resultFirstLine);
            if (requestHeader == null) {
                return null;
            }
            // 解析请求头的请求头部
            // 请求头里面，key和value通过':'分隔，每个请求头独占一行，
            // 请求内容采用'\r\n'分隔
            String resultLine = bufferedReader.readLine();
            // The loop stops at the first empty line, which ends the header block, or at the end
            // of the data; any body bytes after the blank line are never read.
            while (resultLine != null && resultLine.length() != 0) {
                String[] headerArray = parseHttpHeaderLine(resultLine);
                // Lines without a colon, lines with an empty key or value, and the
                // X-Requested-With header are skipped, and the loop goes on to the next line.
                if (headerArray != null) {
                    requestHeader.setHeader(headerArray[HEADER_KEY_INDEX], headerArray[HEADER_VALUE_INDEX]);
                }
                // 解析下一行
                resultLine = bufferedReader.readLine();
            }
        } catch (IOException ioException) {
            LogUtil.e(TAG, "isHttpRequest failed, IOException info: " + ioException.getMessage());
            return null;
        }
        return requestHeader;
    }

    /**
     * 解析一行请求头，按':'分隔出key和value
     *
     * @param headerLine 请求头中的一行
     * @return 分隔后的字符串数组
     */
    @Nullable
    private static String[] parseHttpHeaderLine(String headerLine) {
        // Only the first colon splits the line, so "Host: a.com:8080" gives key "Host" and value "
        // a.com:8080", which keeps the port and the leading space.
        int keyPos = headerLine.indexOf(HTTP_REQUEST_HEADER_PARAM_SEPARATOR);
        if (keyPos == INDEX_OF_INVALID_VALUE) {
            return null;
        }
        String key = headerLine.substring(0, keyPos);
        String value = headerLine.substring(keyPos + 1);
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value) || key.equals(WEB_VIEW_PROXY_SPECIAL_REQUEST_HEADER)) {
            return null;
        }
        return new String[]{key, value};
    }

    /**
     * 根据请求行，构造请求对象
     *
     * @param resultFirstLine 请求行内容
     * @return 返回构造好的请求报文头
     */
    @Nullable
    private static RequestHeader initRequestHeader(@NonNull final String resultFirstLine) {
        // The line is split on single spaces, so "GET /index HTTP/1.1" gives method GET, URL
        // /index and version HTTP/1.1; any parts after the third are ignored.
        String[] rootLineArray = resultFirstLine.split(HTTP_URL_SEPARATOR);
        if (rootLineArray.length < HEADER_URL_SPLIT_ARRAY_LENGTH) {
            return null;
        }
        // The key and value index constants serve here as positions 0 and 1, for the method and
        // the URL.
        String method = rootLineArray[HEADER_KEY_INDEX];
        String fullUrl = rootLineArray[HEADER_VALUE_INDEX];
        String protocolVersion = rootLineArray[HEADER_URL_SPLIT_ARRAY_PROTCOL_INDEX];
        return new RequestHeader(method, fullUrl, protocolVersion);
    }

    /**
     * 解析远端主机IP地址
     *
     * @param valueHostPort 主机:端口
     * @return 远端主机IP地址
     */
    public static String getRemoteHostFromUrl(String valueHostPort) {
        if (TextUtils.isEmpty(valueHostPort)) {
            return "";
        }
        // "a.com:8080" splits into two parts and gives "a.com"; "a.com" alone gives one part and
        // so returns an empty string.
        String[] valuePortArray = valueHostPort.split(HTTP_REQUEST_HEADER_PARAM_SEPARATOR);
        if (valuePortArray.length >= HEADER_KEY_VALUE_ARRAY_LENGTH) {
            return valuePortArray[HEADER_KEY_INDEX];
        }
        return "";
    }

    /**
     * 解析远端主机端口
     *
     * @param valueHostPort 主机:端口
     * @return 远端主机端口
     */
    public static int getRemotePort(String valueHostPort) {
        if (TextUtils.isEmpty(valueHostPort)) {
            return ERROR_PORT_VALUE;
        }
        String[] valuePortArray = valueHostPort.split(HTTP_REQUEST_HEADER_PARAM_SEPARATOR);
        if (valuePortArray.length >= HEADER_KEY_VALUE_ARRAY_LENGTH) {
            try {
                // "a.com:8080" parses to 8080, while "a.com:abc" falls into the catch and gives
                // -1.
                return Integer.parseInt(valuePortArray[HEADER_VALUE_INDEX]);
            } catch (NumberFormatException exception) {
                LogUtil.e(TAG, "getRemotePort failed, the portstr is not number: " + valuePortArray[HEADER_VALUE_INDEX]);
                return ERROR_PORT_VALUE;
            }
        }
        return ERROR_PORT_VALUE;
    }

    /**
     * 关闭流
     *
     * @param closeable IO流对象
     */
    public static void closeStream(Closeable closeable) {
        // A null argument is ignored, and a failing close is logged instead of thrown, so callers
        // can use this in cleanup code.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ioException) {
                LogUtil.e(TAG, "close stream failed,IoException: " + ioException.getMessage());
            }
        }
    }
}
