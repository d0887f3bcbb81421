package app.core;

import androidx.annotation.NonNull;

import java.net.URL;
import java.security.MessageDigest;

/**
 * A URL to load, given as text or as a URL; it is also the cache key of what it loads.
 */
public final class UrlModel implements DigestUpdatable {
    private final String url;

    public UrlModel(@NonNull String url) {
        this.url = url;
    }

    public UrlModel(@NonNull URL url) {
        this(url.toString());
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof UrlModel && url.equals(((UrlModel) obj).url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        messageDigest.update(url.getBytes(CHARSET));
    }

    @Override
    public String toString() {
        return url;
    }
}
