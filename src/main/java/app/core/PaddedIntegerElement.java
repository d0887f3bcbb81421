/*
 * Encodes a BigNumber as a DER octet string whose width comes from its bit length.
 */
package app.core;

public final class PaddedIntegerElement extends Asn1Encodable {
    static private ReservedHolder holder = new ReservedHolder();

    protected BigNumber value;

    public PaddedIntegerElement(BigNumber value) {
        this.value = value;
    }

    @Override
    public final EncodedValue get() {
        // Bytes needed for the value's bit length; the array is trimmed or left-padded to it
        int bytes = (value.getBitLength() + 7) / 8;
        byte[] arr = value.toBigInteger().toByteArray();

        // toByteArray can carry a leading sign byte. With a bit length of 8 and a value of 255,
        // the array is 00 FF and only the last byte is kept. A shorter array is copied to the
        // right end, leaving zero bytes in front.
        if (bytes < arr.length) {
            byte[] tmp = new byte[bytes];
            System.arraycopy(arr, arr.length - tmp.length, tmp, 0, tmp.length);
            arr = tmp;
        } else if (bytes > arr.length) {
            byte[] tmp = new byte[bytes];
            System.arraycopy(arr, 0, tmp, tmp.length - arr.length, arr.length);
            arr = tmp;
        }

        return new DerOctetString(arr);
    }
}
