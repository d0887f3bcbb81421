/*
 * Holds an integer as the two's-complement, big-endian bytes from BigInteger.toByteArray and
 * writes them out as a DER INTEGER. Equality, hash, encoded size and decimal text are all computed
 * from that one array.
 */
package app.core;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;

public final class BigIntegerValue extends EncodedValue {
    private final byte[] bytes;
    private final int flags = 0;

    @Override
    final void writeTo(DerOutputStream derOutputStream) throws IOException {
        // DER INTEGER tag, then length and content bytes
        derOutputStream.out.write(2);
        derOutputStream.writeLength(this.bytes.length);
        derOutputStream.out.write(this.bytes, 0, this.bytes.length);
    }

    @Override
    public final boolean isEqualTo(EncodedValue encodedValue) {
        return (encodedValue instanceof BigIntegerValue) && Arrays.equals(this.bytes, ((BigIntegerValue) encodedValue).bytes);
    }

    @Override
    public final int hashCode() {
        return ByteArrayUtils.hash(this.bytes);
    }

    @Override
    public final String toString() {
        return new BigInteger(this.bytes).toString();
    }

    @Override
    final int getSerializedSize() {
        // Must equal what writeTo emits: one tag byte, then the bytes LengthEncoder needs for the
        // length field, then the content bytes.
        return LengthEncoder.byteLength(this.bytes.length) + 1 + this.bytes.length;
    }

    public BigIntegerValue(BigInteger bigInteger) {
        // toByteArray adds a sign byte when the top bit would be set. For example, 127 gives 7F,
        // while 128 gives 00 80.
        this.bytes = bigInteger.toByteArray();
    }
}
