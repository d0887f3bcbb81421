package app.core;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The request line and header lines of one HTTP request passing the proxy. Header values are
 * kept as read (the text after the first colon), so writing them back gives the same lines.
 */
public final class HttpHeader {
    static final String TAG = HttpHeader.class.getSimpleName();

    private static final String LINE_END = "\r\n";

    public String method;

    public String url;

    public String protocol;

    public String host;

    public int port;

    public final List<HeaderEntry> headers = new ArrayList<>();

    public HttpHeader(String method, String url, String protocol) {
        this.method = method;
        this.url = url;
        this.protocol = protocol;
    }

    /**
     * One header line: its name and its value.
     */
    public static final class HeaderEntry {
        public String key;

        public String value;

        public HeaderEntry(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public void addHeader(String key, String value) {
        headers.add(new HeaderEntry(key, value));
    }

    private HeaderEntry find(String key) {
        for (HeaderEntry entry : headers) {
            if (TextUtils.equals(entry.key, key)) {
                return entry;
            }
        }
        return null;
    }

    public String getHeader(String key) {
        HeaderEntry entry = find(key);
        return entry == null ? null : entry.value;
    }

    /**
     * Sets the value of the header with this name, adding the header when it is missing.
     */
    public void setHeader(String key, String value) {
        HeaderEntry entry = find(key);
        if (entry == null) {
            addHeader(key, value);
        } else {
            entry.value = value;
        }
    }

    /**
     * Renames the header, keeping its value and place; nothing happens when it is missing.
     */
    public void renameHeader(String oldKey, String newKey) {
        HeaderEntry entry = find(oldKey);
        if (entry != null) {
            entry.key = newKey;
        }
    }

    /**
     * The request line and header lines, each ended by CRLF, then the blank line ending the head.
     */
    public byte[] toBytes() {
        StringBuilder sb = new StringBuilder();
        sb.append(method).append(' ').append(url).append(' ').append(protocol).append(LINE_END);
        for (HeaderEntry entry : headers) {
            sb.append(entry.key).append(':').append(entry.value).append(LINE_END);
        }
        sb.append(LINE_END);
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }
}
