/*
 * Helpers for raw socket data and address strings. isHttpRequest decodes the bytes as UTF-8 and
 * tests the first line against a request-line pattern. parseHttpHeader runs that test, turns the
 * first line into an HttpHeader and adds the header lines up to the blank line that ends them. The
 * other methods split "host:port" strings, close streams without throwing, and read the stored
 * Wi-Fi address from DbConfig.
 */
package app.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hilink.database.service.DbConfig;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.regex.Pattern;

public class HttpRequestUtils {
    private static final String TAG = HttpRequestUtils.class.getSimpleName();
    /**
     * The whole line must match: any text, a space, any text, then a space directly followed by
     * "HTTP". For example, "GET /a HTTP/1.1" matches, and "GET /a" does not.
     */
    private static final Pattern HTTP_REQUEST_PATTERN = Pattern.compile(".* .* HTTP.*");

    private HttpRequestUtils() {
    }

    public static boolean isHttpRequest(@NonNull byte[] data) {
        // An empty array returns false without creating any reader.
        if (data.length <= 0) {
            return false;
        }
        try (
             InputStream inputStream = new ByteArrayInputStream(data);
             Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
             BufferedReader br = new BufferedReader(reader)) {
            String line = br.readLine();
            // NFKC folds compatibility characters, such as full-width letters, into their plain
            // forms before matching.
            return !TextUtils.isEmpty(line) && HTTP_REQUEST_PATTERN
                .matcher(Normalizer.normalize(line, Normalizer.Form.NFKC)).matches();
        } catch (IOException e) {
            AppLogger.errorLog(TAG, "isHttpRequest occur ERROR");
        }
        return false;
    }

    @Nullable
    public static HttpHeader parseHttpHeader(@NonNull byte[] data) {
        // The data is decoded twice: once by this check and again below.
        if (!isHttpRequest(data)) {
            return null;
        }
        HttpHeader httpHeader = null;
        try (
             InputStream inputStream = new ByteArrayInputStream(data);
             Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
             BufferedReader br = new BufferedReader(reader)) {
            String firstLine = br.readLine();
            if (TextUtils.isEmpty(firstLine)) {
                return null;
            }
            // Splits on single spaces, and the first three tokens go to HttpHeader in order. "GET
            // /a HTTP/1.1" gives "GET", "/a" and "HTTP/1.1". Fewer than three tokens returns null,
            // and any tokens after the third are dropped.
            String[] firstParams = firstLine.split(" ");
            httpHeader = (firstParams.length < 3)
                ? null
                : new HttpHeader(firstParams[0], firstParams[1], firstParams[2]);
            if (httpHeader == null) {
                return null;
            }
            String line = br.readLine();
            // Stops at the end of the data or at the first empty line, so nothing after the header
            // block is read.
            while (true) {
                if (line == null || line.length() == 0) {
                    break;
                }
                String[] keyValuePair = null;
                // Splits at the first colon only, so "Host: a:80" gives the key "Host" and the
                // value " a:80", with its leading space kept.
                int colonIndex = line.indexOf(":");
                if (colonIndex != -1) {
                    String key = line.substring(0, colonIndex);
                    String value = line.substring(colonIndex + 1);
                    // A line is skipped when it has no colon, an empty key or value, or the exact,
                    // case-sensitive key "X-Requested-With".
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)
                        && !TextUtils.equals(key, "X-Requested-With")) {
                        keyValuePair = new String[] {key, value};
                    }
                }
                if (keyValuePair != null) {
                    httpHeader.addHeader(keyValuePair[0], keyValuePair[1]);
                }
                line = br.readLine();
            }
            return httpHeader;
        } catch (IOException e) {
            AppLogger.errorLog(TAG, "get httpHeader occur ERROR");
        }
        // Reached only after an IOException, and returns whatever header was built so far, which
        // may be null.
        return httpHeader;
    }

    public static String getHost(String remoteIpAndPort) {
        if (TextUtils.isEmpty(remoteIpAndPort)) {
            return "";
        }
        String[] strings = remoteIpAndPort.split(":");
        return (strings.length >= 2) ? strings[0] : "";
    }

    public static int getRemotePort(String remoteIpAndPort) {
        if (TextUtils.isEmpty(remoteIpAndPort)) {
            return -1;
        }
        String[] strings = remoteIpAndPort.split(":");
        if (strings.length < 2) {
            return -1;
        }
        String portStr = strings[1];
        try {
            return Integer.parseInt(portStr);
        } catch (NumberFormatException e) {
            AppLogger.errorFormatted(TAG, "getRemotePort failed, the portStr is not number: %{public}s", portStr);
            return -1;
        }
    }

    /**
     * A null stream is ignored, and a close failure is logged rather than thrown.
     */
    public static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                AppLogger.errorLog(TAG, "close stream occur ERROR");
            }
        }
    }

    public static String getWifiIp() {
        final String currentWifiIp = "current_wifi_ip";
        Object ip = DbConfig.get(currentWifiIp);
        // Any value that is not a String, null included, gives an empty string.
        if (ip instanceof String) {
            return (String) ip;
        }
        return "";
    }
}
