// Stand-in for the app gallery base library: com.huawei.appgallery.base.utils.SHA256, the SHA-256 digest of a text's
// UTF-8 bytes.
package com.huawei.appgallery.base.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SHA256 {
    private SHA256() {
    }

    /**
     * @return the digest, or an empty array for null text
     */
    public static byte[] digest(String text) {
        if (text == null) {
            return new byte[0];
        }
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            return new byte[0];
        }
    }
}
