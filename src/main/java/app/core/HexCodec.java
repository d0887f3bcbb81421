package app.core;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Hex encoder and decoder for {@link HexUtil}: lower-case digits out, either case in.
 */
public final class HexCodec {
    private static final byte[] DIGITS = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * Writes two hex digits for each of len bytes from off.
     */
    public void encode(byte[] data, int off, int len, OutputStream out) throws IOException {
        for (int i = off; i < off + len; i++) {
            int value = data[i] & 0xff;
            out.write(DIGITS[value >>> 4]);
            out.write(DIGITS[value & 0xf]);
        }
    }

    /**
     * Decodes the first len characters, which must be an even number of hex digits.
     */
    public byte[] decode(String data, int len) throws IOException {
        if (len % 2 != 0) {
            throw new IOException("odd number of hex digits");
        }
        byte[] out = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            int high = Character.digit(data.charAt(i), 16);
            int low = Character.digit(data.charAt(i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IOException("invalid hex digit at " + i);
            }
            out[i / 2] = (byte) ((high << 4) | low);
        }
        return out;
    }
}
