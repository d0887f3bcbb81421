/*
 * ASN.1 encodable that returns the EncodedValue given at construction unchanged, with no
 * re-encoding.
 */
package app.core;

public final class EncodableWrapper extends Asn1Encodable {
    private EncodedValue element;

    public EncodableWrapper(EncodedValue element) {
        this.element = element;
    }

    @Override
    public final EncodedValue get() {
        return element;
    }
}
