/*
 * Builds an authorization header value for a URL. It signs a string made of the URL path, the
 * query parameters sorted by key, a nonce and the query's appID, using HmacShaUtils, and fills the
 * appID and signature into CLIENT_AUTH_FORMAT. An empty input, a URL with no text after '?', or a
 * query without a non-empty appID gives an empty string.
 */
package com.huawei.hilink.feedback.logupload.utils;

import android.text.TextUtils;

import java.text.MessageFormat;

/**
 * Builds the HMAC-SHA256 authorization header for a URL.
 */

public class HeaderUtils {
    private static final int INDEX_COMPLEMENT = 1;

    private static final int INDEX_DEFAULT = 0;

    private static final String AMPERSAND = "&";

    private static final String QUESTION_MARK = "?";

    private static final String CLIENT_AUTH_FORMAT = "HMAC-SHA256 appID={0}, signature=\"{1}\"";

    private static final int INFO_LENGTH_MIN = 1;

    private static final int INIT_BUFFER_SIZE = 512;

    private HeaderUtils() {
    }

    /**
     * get authorization header.
     *
     * @param url      url address.
     * @param nonce    uuid for signing.
     * @param password signature key.
     * @return authorization header.
     */
    public static String getAuthorizationHeader(String url, String nonce, String password) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(nonce) || TextUtils.isEmpty(password)) {
            return "";
        }
        StringBuilder signString = new StringBuilder(INIT_BUFFER_SIZE);
        if (url.contains(QUESTION_MARK)) {
            int index = url.indexOf(QUESTION_MARK);
            String urlPath = url.substring(INDEX_DEFAULT, index);
            String paramString = url.substring(index);
            if (paramString.length() > INFO_LENGTH_MIN) {
                CanonicalQueryString queryString = new CanonicalQueryString(url.substring(index + INDEX_COMPLEMENT));
                signString.append("POST").append(AMPERSAND);
                String appId = queryString.getParameter("appID");
                if (!TextUtils.isEmpty(appId) && urlPath.indexOf("/") >= INDEX_DEFAULT) {
                    signString = signString.append(urlPath.substring(urlPath.indexOf("/")))
                            .append(AMPERSAND).append(queryString).append(AMPERSAND).append(nonce).append(AMPERSAND)
                            .append("appID").append("=").append(appId);
                } else {
                    return "";
                }
                String sign = HmacShaUtils.digest(signString.toString(), password);
                // Base64.DEFAULT output ends with a newline, which is removed so the signature
                // stays on one line inside the quotes.
                return MessageFormat.format(CLIENT_AUTH_FORMAT, appId, sign.replaceAll(System.lineSeparator(), ""));
            }
        }
        return "";
    }
}
