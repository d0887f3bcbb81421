package com.zaltatro.common.crypto;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a string as 32 lower-case hex digits; the request signatures are made with it.
 */
public class Md5Hasher {
    public String hash(String text) {
        return hash(text, "UTF-8");
    }

    /**
     * @return the hex digest, or "" if the digest or the charset is not available
     */
    public String hash(String text, String charset) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
            return HexCodec.encode(digest);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }
}
