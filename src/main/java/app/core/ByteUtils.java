package app.core;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

public final class ByteUtils {
    private static final char[] hexDigits = "0123456789abcdef".toCharArray();

    public static void zeroize(byte[] bArr) {
        if (bArr != null) {
            Arrays.fill(bArr, (byte) 0);
        }
    }

    // Concatenates the arrays in order, skipping null ones.
    public static byte[] concat(byte[]... bArr) {
        // Example: concat({1}, null, {2, 3}) gives {1, 2, 3}. With no arguments the result is an
        // empty array.
        int length = 0;
        for (byte[] bArr2 : bArr) {
            if (bArr2 != null) {
                length += bArr2.length;
            }
        }

        byte[] combined = new byte[length];
        int offset = 0;
        for (byte[] bArr3 : bArr) {
            if (bArr3 != null) {
                System.arraycopy(bArr3, 0, combined, offset, bArr3.length);
                offset += bArr3.length;
            }
        }
        return combined;
    }

    public static byte[] utf8Bytes(String str) {
        if (str == null) {
            return new byte[0];
        }
        try {
            return str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static byte[] randomBytes(int length) {
        // Zero or negative lengths return an empty array instead of throwing.
        if (length <= 0) {
            return new byte[0];
        }
        Random secureRandom = new SecureRandom();

        byte[] randomData = new byte[length];
        secureRandom.nextBytes(randomData);
        return randomData;
    }

    public static String toHex(byte[] array) {
        if (array == null || array.length == 0) {
            return "";
        }
        char[] hexChars = new char[array.length * 2];
        for (int j = 0; j < array.length; j++) {
            // Masking turns the signed byte into 0..255. Without it, -1 would shift to a huge
            // index instead of 15. Example: -1 becomes 255 and prints "ff".
            int c = array[j] & 0xFF;
            hexChars[j * 2] = (char) hexDigits[c >>> 4];
            hexChars[j * 2 + 1] = (char) hexDigits[c & 0x0F];
        }
        return String.valueOf(hexChars);
    }

    // Odd-length input is left-padded with '0'; any non-hex digit yields an empty array.
    public static byte[] fromHex(String str) {
        if (TextUtils.isEmpty(str)) {
            return new byte[0];
        }

        int i;
        int length = str.length();
        if (length % 2 != 0) {
            // Example: "abc" becomes "0abc" and decodes to {0x0a, (byte) 0xbc}.
            str = "0" + str;
            length++;
        }

        byte[] bArr = new byte[(length / 2)];
        for (i = 0; i < length; i += 2) {
            // Upper- and lower-case digits are both accepted here, while toHex always writes lower
            // case.
            int digit = Character.digit(str.charAt(i), 16);
            int digit2 = Character.digit(str.charAt(i + 1), 16);
            if (digit == -1 || digit2 == -1) {
                return new byte[0];
            }
            bArr[i / 2] = (byte) ((digit << 4) + digit2);
        }

        return bArr;
    }
}
