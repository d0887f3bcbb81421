package app.core;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

/**
 * A key made of one object: equal objects give equal keys.
 */
public final class ObjectKey implements DigestUpdatable {
    private final Object object;

    public ObjectKey(@NonNull Object object) {
        this.object = object;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ObjectKey && object.equals(((ObjectKey) obj).object);
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        messageDigest.update(object.toString().getBytes(CHARSET));
    }

    @Override
    public String toString() {
        return "ObjectKey{object=" + object + "}";
    }
}
