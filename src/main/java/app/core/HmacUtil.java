package app.core;

import androidx.annotation.NonNull;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 *
 * Hmac tool class
 *
 *
 */
public final class HmacUtil {

    /**
     * Derives bytes from an HMAC-SHA256 of the input
     *
     * @param inputBytes  Input data
     * @param keySaltInfo Key salt
     * @param initInfo    info data
     * @param bitLen      length
     * @return derived bytes
     * @throws InvalidKeyException InvalidKey exception
     * @throws NoSuchAlgorithmException NoSuchAlgorithm exception
     */
    public static byte[] hmacSha256(@NonNull byte[] inputBytes, @NonNull byte[] keySaltInfo,
            @NonNull byte[] initInfo, int bitLen) throws InvalidKeyException, NoSuchAlgorithmException {
        String algName = "hmacSHA256";
        // JCA algorithm names are case-insensitive, so this resolves HmacSHA256.
        Mac m = Mac.getInstance(algName);
        SecretKeySpec k = new SecretKeySpec(keySaltInfo, algName);
        m.init(k);
        m.reset();
        byte[] msg = inputBytes;
        // The salt keys the MAC and the input is the message. The resulting 32-byte MAC is then
        // expanded by KeyExpander with initInfo to bitLen.
        m.update(msg);
        byte[] res = m.doFinal();
        return KeyExpander.expand(res, initInfo, bitLen);
    }
}
