/*
 * Converts hex text to bytes and back, two hex digits per byte, high nibble first. Parsing accepts
 * either letter case because it uppercases the input, while formatting emits lowercase, so a round
 * trip returns the digits in lowercase.
 */
package app.core;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * Converts between hex strings and byte arrays.
 */
public final class HexUtils {
    public static byte[] hexToBytes(String hexString) {
        if (TextUtils.isEmpty(hexString)) {
            return new byte[0];
        }

        String upper = hexString.toUpperCase(Locale.ENGLISH);
        // Half the length, rounded down: an odd trailing digit is ignored, so "ABC" yields one
        // byte.
        byte[] buffer = new byte[upper.length() / 2];

        try {
            byte[] upperBytes = upper.getBytes("UTF-8");

            for (int cnt = 0; cnt < buffer.length; ++cnt) {

                StringBuilder first = new StringBuilder("0x");
                byte[] upperByte = new byte[1];
                upperByte[0] = upperBytes[cnt * 2];


                // Byte.decode parses "0x" plus one digit; a character that is not a hex digit
                // makes it throw NumberFormatException, which is not caught here.
                byte high = (byte) Byte.decode(first.append(new String(upperByte, "UTF-8")).toString()).byteValue();
                high = (byte) (high << 4);
                StringBuilder again = new StringBuilder("0x");
                byte[] againByte = new byte[1];
                againByte[0] = upperBytes[cnt * 2 + 1];

                byte low = (byte) Byte.decode(again.append(new String(againByte, "UTF-8")).toString()).byteValue();

                // The high digit sits in the top four bits and the low digit fills only the bottom
                // four, so XOR acts as OR; for "1F", 0x10 ^ 0x0F = 0x1F.
                buffer[cnt] = (byte) (high ^ low);
            }
        } catch (UnsupportedEncodingException e) {
            e.getMessage();
        }
        return buffer;
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }

        StringBuilder buffer = new StringBuilder();

        for (int cnt = 0; cnt < bytes.length; ++cnt) {
            // Masking with 255 maps a negative byte into 0..255, so -1 prints as "ff"; a
            // single-digit result such as "a" for 10 gets a leading zero below.
            String hexStr = Integer.toHexString(bytes[cnt] & 255);
            if (hexStr.length() == 1) {
                buffer.append('0');
            }

            buffer.append(hexStr);
        }
        return buffer.toString();
    }
}
