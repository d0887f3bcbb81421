/*
 * Looks up a string resource whose name comes from a key: "agc_" followed by the ByteUtils.toHex
 * form of the SHA-256 digest of the key's UTF-8 bytes, searched in the given package. transform
 * returns null when the name cannot be built, when no such resource exists, or when reading it
 * throws NotFoundException.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class ResourceStringProvider implements StringTransformer {
    private static String buildResourceName(String key) {
        try {
            return "agc_" + ByteUtils.toHex(MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    private final Context context;
    private final String packageName;

    ResourceStringProvider(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public String transform(String key) {
        int identifier;
        String resourceName = buildResourceName(key);
        // getIdentifier returns 0 when nothing matches. The assignment only runs once the name is
        // known to be non-empty.
        if (TextUtils.isEmpty(resourceName) || (identifier = this.context.getResources().getIdentifier(resourceName, "string", this.packageName)) == 0) {
            return null;
        }
        try {
            return this.context.getResources().getString(identifier);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
