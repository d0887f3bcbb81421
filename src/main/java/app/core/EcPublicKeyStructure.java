/*
 * Builds the DER encoding of a public key structure. The constructor picks one of two curve
 * identifiers from the key's primary part or rejects the key, and get() emits a sequence of the
 * tertiary and secondary values as padded integers, followed by the point bytes when present.
 */
package app.core;

public final class EcPublicKeyStructure extends Asn1Encodable implements OidConstants {
    private CompositeKey keyParams;
    private byte[] encodedPoint;
    private ObjectId curve = null;

    public EcPublicKeyStructure(CompositeKey compositeKey, byte[] bArr) {
        this.keyParams = compositeKey;
        this.encodedPoint = ByteArrayUtils.copyBytes(bArr);
        // Dimension 1 selects the first identifier. Otherwise the key needs a dimension above 1, a
        // field equal to TWO and a primary that is an SdkCallback, or the constructor throws, so a
        // dimension of 0 or below always fails.
        if (compositeKey.getPrimary().getDimension() == 1) {
            this.curve = oid_1_2_840_10045_1_1;
        } else {
            if (compositeKey.getPrimary().getDimension() <= 1 || !compositeKey.getPrimary().getField().equals(NumberConstants.TWO) || !(compositeKey.getPrimary() instanceof SdkCallback)) {
                throw new IllegalArgumentException("This type of ECCurve is not implemented");
            }
            this.curve = oid_1_2_840_10045_1_2;
        }
    }

    @Override
    public final EncodedValue get() {
        ValueVector valueVector = new ValueVector(3);
        // The reference comparison is only a shortcut; isEqualTo also matches an equal identifier
        // held in another instance.
        if (this.curve == oid_1_2_840_10045_1_1 || this.curve.isEqualTo(oid_1_2_840_10045_1_1)) {
            valueVector.add(new PaddedIntegerElement(this.keyParams.getTertiary()).get());
            valueVector.add(new PaddedIntegerElement(this.keyParams.getSecondary()).get());
        } else if (this.curve == oid_1_2_840_10045_1_2 || this.curve.isEqualTo(oid_1_2_840_10045_1_2)) {
            valueVector.add(new PaddedIntegerElement(this.keyParams.getTertiary()).get());
            valueVector.add(new PaddedIntegerElement(this.keyParams.getSecondary()).get());
        }
        // The point is always added last, and only when it is non-null; without it the sequence
        // has two elements.
        if (this.encodedPoint != null) {
            valueVector.add(new ByteRunEncoder(this.encodedPoint));
        }
        return new DerSequence(valueVector);
    }
}
