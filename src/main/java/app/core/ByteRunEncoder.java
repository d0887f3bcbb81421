/*
 * Writes a byte array and its count of unused trailing bits as a DER BIT STRING: tag 3, the
 * length, one byte holding the unused-bit count, then the content with the unused low bits of its
 * last byte forced to zero. getSerializedSize adds up the tag, length-field, pad and content
 * sizes.
 */
package app.core;

import java.io.IOException;

public final class ByteRunEncoder extends ByteArrayValue {

    public ByteRunEncoder(byte[] b) {
        this(b, 0);
    }

    public ByteRunEncoder(byte[] value, int tag) {
        super(value, tag);
    }

    @Override
    final EncodedValue unwrap() {
        return this;
    }

    @Override
    final void writeTo(DerOutputStream out) throws IOException {
        byte pad;
        byte[] v;
        // Example: with 3 unused bits, a last byte of 0xFF is masked to 0xF8 in a copy, and
        // content itself is left unchanged.
        if (content.length == 0 || unusedBits == 0 ||
                content[content.length - 1] == (byte) (content[content.length - 1] & (255 << unusedBits))) {
            pad = (byte) unusedBits;
            v = content;
        } else {
            v = new byte[content.length];
            System.arraycopy(content, 0, v, 0, v.length - 1);
            pad = (byte) unusedBits;
            v[v.length - 1] =
                    (byte) (content[content.length - 1] & (255 << pad));
        }
        // BIT STRING tag
        out.out.write(3);
        out.writeLength(v.length + 1);
        out.out.write(pad);
        out.out.write(v, 0, v.length);
    }

    @Override
    final int getSerializedSize() {
        return 1 + LengthEncoder.byteLength(content.length + 1) + 1 + content.length;
    }
}
