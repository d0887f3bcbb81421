/*
 * Builds a two-element DER sequence from a stored encoded value and an ASN.1 value.
 */
package app.core;

public final class PairSequence extends Asn1Encodable implements OidConstants {
    private EncodedValue first;
    private Asn1Value second;

    public PairSequence(EncodedValue first, Asn1Value second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final EncodedValue get() {
        // The second field is added before the first, so the encoded order is the reverse of the
        // constructor arguments.
        Asn1EncodableVector v = new Asn1EncodableVector(2);
        v.add(second);
        v.add(first);
        return new DerSequence(v);
    }
}
