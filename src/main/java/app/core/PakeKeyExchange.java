/*
 * Performs modular exponentiation over a large prime modulus and returns the results as
 * fixed-width big-endian byte arrays. configure picks the modulus, the output width and hashLength
 * from a PakeVariant; without that call, the fields hold the same values that the PAKE_384 and
 * default branches set. squareModPrime squares a value modulo the prime. computeSharedSecret and
 * computeSecretReversed raise a base to an exponent, pad or trim the result to keyLength bytes,
 * and zero the intermediate array.
 */
package app.core;

import androidx.annotation.NonNull;

import java.math.BigInteger;

public final class PakeKeyExchange {
    private BigInteger prime = new BigInteger("FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DDEF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7EDEE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F83655D23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804F1746C08CA18217C32905E462E36CE3BE39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9DE2BCBF6955817183995497CEA956AE515D2261898FA051015728E5A8AAAC42DAD33170D04507A33A85521ABDF1CBA64ECFB850458DBEF0A8AEA71575D060C7DB3970F85A6E1E4C7ABF5AE8CDB0933D71E8C94E04A25619DCEE3D2261AD2EE6BF12FFA06D98A0864D87602733EC86A64521F2B18177B200CBBE117577A615D6C770988C0BAD946E208E24FA074E5AB3143DB5BFCE0FD108E4B82D120A93AD2CAFFFFFFFFFFFFFFFF", 16);
    /**
     * Output width in bytes, not bits: the pad and trim steps below compare array lengths against
     * it.
     */
    private int keyLength = 384;
    /**
     * Public and set by configure together with the modulus: 28 for PAKE_256 and 32 otherwise.
     */
    public int hashLength = 32;

    /**
     * Each branch sets all three fields together, so they always come from one variant; the
     * default branch matches PAKE_384, and a null variant throws NullPointerException at the
     * switch.
     */
    public final void configure(PakeVariant pakeVariant) {
        switch (pakeVariant) {
            case PAKE_256:
                this.prime = new BigInteger("FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DDEF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7EDEE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F83655D23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804F1746C08CA18217C32905E462E36CE3BE39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9DE2BCBF6955817183995497CEA956AE515D2261898FA051015728E5A8AACAA68FFFFFFFFFFFFFFFF", 16);
                this.keyLength = 256;
                this.hashLength = 28;
                return;
            case PAKE_384:
                this.prime = new BigInteger("FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DDEF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7EDEE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F83655D23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804F1746C08CA18217C32905E462E36CE3BE39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9DE2BCBF6955817183995497CEA956AE515D2261898FA051015728E5A8AAAC42DAD33170D04507A33A85521ABDF1CBA64ECFB850458DBEF0A8AEA71575D060C7DB3970F85A6E1E4C7ABF5AE8CDB0933D71E8C94E04A25619DCEE3D2261AD2EE6BF12FFA06D98A0864D87602733EC86A64521F2B18177B200CBBE117577A615D6C770988C0BAD946E208E24FA074E5AB3143DB5BFCE0FD108E4B82D120A93AD2CAFFFFFFFFFFFFFFFF", 16);
                this.keyLength = 384;
                this.hashLength = 32;
                return;
            default:
                this.prime = new BigInteger("FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DDEF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7EDEE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F83655D23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804F1746C08CA18217C32905E462E36CE3BE39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9DE2BCBF6955817183995497CEA956AE515D2261898FA051015728E5A8AAAC42DAD33170D04507A33A85521ABDF1CBA64ECFB850458DBEF0A8AEA71575D060C7DB3970F85A6E1E4C7ABF5AE8CDB0933D71E8C94E04A25619DCEE3D2261AD2EE6BF12FFA06D98A0864D87602733EC86A64521F2B18177B200CBBE117577A615D6C770988C0BAD946E208E24FA074E5AB3143DB5BFCE0FD108E4B82D120A93AD2CAFFFFFFFFFFFFFFFF", 16);
                this.keyLength = 384;
                this.hashLength = 32;
                return;
        }
    }

    public final byte[] squareModPrime(byte[] bytes) {
        // Reads the input as a non-negative number through its hex text and squares it modulo the
        // prime; unlike the two methods below, the result is not padded, so its length varies and
        // may include a leading zero sign byte.
        return new BigInteger(ByteUtils.toHex(bytes), 16).modPow(new BigInteger("2", 16), this.prime).toByteArray();
    }

    public final byte[] computeSharedSecret(@NonNull byte[] toPow, @NonNull byte[] power) {
        byte[] toByteArray = new BigInteger(ByteUtils.toHex(toPow), 16).modPow(new BigInteger(ByteUtils.toHex(power), 16), this.prime).toByteArray();
        // BigInteger.toByteArray gives minimal two's complement, so the length can differ from
        // keyLength: with keyLength 384, a 385-byte result has a leading zero sign byte (length
        // 1), and a 380-byte result is short by four bytes (length -4).
        int length = toByteArray.length - this.keyLength;
        if (length == 0) {
            return toByteArray;
        }
        byte[] newarray = new byte[this.keyLength];
        try {
            if (length > 0) {
                // Keeps the last keyLength bytes; for length 1 the copy starts at index 1, which
                // drops the sign byte.
                System.arraycopy(toByteArray, length, newarray, 0, newarray.length);
            } else {
                // Left-pads with zero bytes so the value is unchanged; for a 380-byte result, four
                // zeros are placed in front.
                newarray = ByteUtils.concat(new byte[(this.keyLength - toByteArray.length)], toByteArray);
            }
        } finally {
            // Runs on both branches, so the intermediate array is cleared even if the copy throws;
            // the exact-length case returned earlier and hands that array back as the result.
            ByteUtils.zeroize(toByteArray);
        }
        return newarray;
    }

    /**
     * Same computation with the parameters swapped: the first argument is the exponent and the
     * second is the base.
     */
    public final byte[] computeSecretReversed(@NonNull byte[] power, @NonNull byte[] toPow) {
        byte[] toByteArray = new BigInteger(ByteUtils.toHex(toPow), 16).modPow(new BigInteger(ByteUtils.toHex(power), 16), this.prime).toByteArray();
        int length = toByteArray.length;
        byte[] newarray = new byte[this.keyLength];
        // An exact-length result is returned as it is, and the array allocated above is dropped.
        if (length == this.keyLength) {
            return toByteArray;
        }
        try {
            if (length > this.keyLength) {
                System.arraycopy(toByteArray, length - this.keyLength, newarray, 0, newarray.length);
            } else {
                newarray = ByteUtils.concat(new byte[(this.keyLength - toByteArray.length)], toByteArray);
            }
        } finally {
            ByteUtils.zeroize(toByteArray);
        }
        return newarray;
    }
}
