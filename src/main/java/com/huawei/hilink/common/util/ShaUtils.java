/*
 * Hashes a string's UTF-8 bytes with the digest algorithm named by the security config and returns
 * the digest Base64-encoded.
 */
package com.huawei.hilink.common.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.core.CryptoException;
import com.huawei.hilink.common.log.LogUtil;
import app.core.SecurityConfigReader;

public class ShaUtils {
    private static final String COMMON_SIGN_HASH_ALG_ID = "commonSignPreferredHash";

    private static final String TAG = "ShaUtils";

    private ShaUtils() {
    }

    private static byte[] sha(String input) {
        // Starts as an empty array, so any caught failure returns zero bytes rather than null.
        byte[] shaResult = new byte[0];
        try {
            MessageDigest sha256Dg =
                MessageDigest.getInstance(
                    SecurityConfigReader.InstanceHolder.getInstance().getConfigString(COMMON_SIGN_HASH_ALG_ID));
            shaResult = sha256Dg.digest(input.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException | CryptoException exception) {
            LogUtil.e(TAG, "sha error");
        }

        return shaResult;
    }

    public static String shaBase64(String inputStr) {
        // A null input skips hashing and encodes an empty byte array.
        byte[] shaResult = inputStr == null ? new byte[0] : sha(inputStr);
        return Base64Coder.encode(shaResult == null ? new byte[0] : shaResult);
    }
}
