/*
 * Assembles a DER sequence in a fixed order: version integer 1, the pair sequence, an EC public
 * key structure built from algorithm and key bytes, the wrapped value, the modulus integer and,
 * when present, one more integer.
 */
package app.core;

import java.math.BigInteger;

public class PrivateKeyStructure extends Asn1Encodable implements OidConstants {
    private static final BigInteger ONE = BigInteger.valueOf(1L);

    private PairSequence pairSequence;
    private CompositeKey algorithm;
    private byte[] keyBytes;
    private EncodableWrapper wrapper;
    private BigInteger modulus;
    private BigInteger extraInteger;

    @Override
    public final EncodedValue get() {
        Asn1EncodableVector v = new Asn1EncodableVector(6);
        v.add(new BigIntegerValue(ONE));
        v.add(pairSequence);
        v.add(new EcPublicKeyStructure(algorithm, keyBytes));
        v.add(wrapper);
        v.add(new BigIntegerValue(modulus));
        // A null extraInteger omits the last element, giving five entries instead of six.
        if (extraInteger != null) {
            v.add(new BigIntegerValue(extraInteger));
        }
        return new DerSequence(v);
    }
}
