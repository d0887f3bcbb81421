package app.core;

import java.io.IOException;
import java.util.Arrays;

/**
 * An encoded value that holds its content octets; a subclass writes its own tag and length
 * around them.
 */
abstract class Asn1Primitive extends EncodedValue {
    final byte[] contents;

    Asn1Primitive(byte[] contents) {
        if (contents == null) {
            throw new NullPointerException("contents cannot be null");
        }
        this.contents = contents;
    }

    abstract void encodeContents(DerOutputStream stream) throws IOException;

    abstract EncodedValue asPrimitive();

    abstract int encodedLength();

    @Override
    final int getSerializedSize() {
        return encodedLength();
    }

    @Override
    final void writeTo(DerOutputStream out) throws IOException {
        encodeContents(out);
    }

    @Override
    public final boolean isEqualTo(EncodedValue obj) {
        return obj instanceof Asn1Primitive && Arrays.equals(contents, ((Asn1Primitive) obj).contents);
    }

    @Override
    public final int hashCode() {
        return ByteArrayUtils.hash(contents);
    }

    @Override
    EncodedValue unwrap() {
        return asPrimitive();
    }
}
