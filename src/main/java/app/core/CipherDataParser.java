package app.core;

import android.text.TextUtils;
import android.util.Base64;

/**
 * Reads the form AesCipherManager.encrypt writes: keySuit:version:algorithmId:iv:content, each
 * part Base64 (flag 1, no padding).
 */
public final class CipherDataParser {
    private static final int PART_COUNT = 5;

    private CipherDataParser() {
    }

    public static CipherData parse(String encoded) throws CipherException {
        if (TextUtils.isEmpty(encoded)) {
            throw new CipherException("CipherDataUtils decode failed, string is empty");
        }
        String[] parts = encoded.split(":");
        if (parts.length != PART_COUNT) {
            throw new CipherException("CipherDataUtils decode failed, wrong part count");
        }
        try {
            String keySuit = Base64Util2.bytesToString(Base64.decode(parts[0], Base64.NO_PADDING));
            int version = Integer.parseInt(Base64Util2.bytesToString(Base64.decode(parts[1], Base64.NO_PADDING)));
            String algorithmId = Base64Util2.bytesToString(Base64.decode(parts[2], Base64.NO_PADDING));
            return new CipherData(keySuit, version, algorithmId, Base64.decode(parts[3], Base64.NO_PADDING),
                    Base64.decode(parts[4], Base64.NO_PADDING));
        } catch (IllegalArgumentException e) {
            throw new CipherException("CipherDataUtils decode failed, bad part");
        }
    }
}
