/*
 * Writes DER length fields to the wrapped stream. writeValue hands each EncodedValue this object
 * so the value can emit its own bytes through out and writeLength.
 */
package app.core;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 编码器
 *
 */
public class DerOutputStream {
    OutputStream out;

    final void writeLength(int length) throws IOException {
        int quantity;

        // Lengths up to 127 take one byte. Larger ones write 0x80 plus the byte count, then the
        // length big-endian, so 300 becomes 82 01 2C.
        if (length > 0x7f) {
            int tmp = length;
            quantity = 1;

            while ((tmp >>>= 8) != 0) {
                quantity++;
            }

            out.write((byte) (0x80 | quantity));
            int shift = (quantity - 1) << 3;

            for (int i = quantity; i > 0; i--) {
                out.write((byte) (length >> shift));
                shift -= 8;
            }
        } else {
            out.write((byte) length);
        }
    }

    public DerOutputStream(OutputStream out) {
        this.out = out;
    }

    AsnOutputStream createEncoder() {
        return new AsnOutputStream(out);
    }

    void writeValue(EncodedValue contents) throws IOException {
        contents.writeTo(this);
    }
}
