/*
 * DER OCTET STRING primitive: encodeContents writes the tag, the length and the raw bytes, and
 * encodedLength predicts the same total.
 */
package app.core;

import java.io.IOException;

/**
 * DER 编码的 OCTET STRING
 *
 */
public final class DerOctetString extends Asn1Primitive {
    @Override
    final void encodeContents(DerOutputStream stream) throws IOException {
        byte[] data = this.contents;
        // For example, contents {1, 2, 3} are written as 04 03 01 02 03.
        stream.out.write(4); // TAG_OctetString
        stream.writeLength(data.length);
        int length = data.length;
        stream.out.write(data, 0, length);
    }

    public DerOctetString(byte[] contents) {
        super(contents);
    }

    @Override
    final EncodedValue asPrimitive() {
        return this;
    }

    @Override
    final int encodedLength() {
        // Must match what encodeContents writes: one tag byte, then the length bytes, then the
        // contents.
        return LengthEncoder.byteLength(contents.length) + 1 + contents.length;
    }

}
