/*
 * Holds a prime, a generator, an optional order, the size l and validation bytes. Equality and
 * hashing use only the prime, the generator and the order. The constructor rejects l larger than
 * the prime's bit length unless a system property flag is true.
 */
package app.core;

import java.math.BigInteger;

public class DhParameters {
    private BigInteger generator;
    private BigInteger prime;
    private BigInteger order;
    private int privateValueSize;
    private int reserved;
    private BigInteger cachedValue;
    private SizedBytes validationParams;

    /**
     * equals方法
     * @param param
     * @return
     */
    @Override
    public boolean equals(Object param) {
        if (!(param instanceof DhParameters)) {
            return false;
        }
        DhParameters dhParameters = (DhParameters) param;
        // The order may be null; two instances match only if both lack it or both orders are
        // equal.
        if (order != null) {
            if (!order.equals(dhParameters.order)) {
                return false;
            }
        } else if (dhParameters.order != null) {
            return false;
        }
        return dhParameters.prime.equals(prime) && dhParameters.generator.equals(generator);
    }
    /**
     * hashCode方法
     * @return hash值
     */
    @Override
    public int hashCode() {
        // XORs the prime and generator hashes, and mixes in the order's hash only when the order
        // is present, so equal objects hash alike.
        int hash = prime.hashCode() ^ generator.hashCode();
        return order != null
                ? hash ^ order.hashCode()
                : hash;
    }
    /**
     * 有参构造函数
     * @param prime
     * @param generator
     * @param order
     * @param l
     * @param sizedBytes
     */
    public DhParameters(BigInteger prime, BigInteger generator, BigInteger order, int l, SizedBytes sizedBytes) {
        // Example: a 1024-bit prime with l = 2048 throws IllegalArgumentException unless the named
        // property reads as true.
        if (l > prime.bitLength()
            && !PropertyFlag.isTrueProperty("org.bouncycastle.dh.allow_unsafe_p_value")) {
            throw new IllegalArgumentException("unsafe p value so small specific l required");
        }
        this.generator = generator;
        this.prime = prime;
        this.order = order;
        this.privateValueSize = l;
        this.reserved = 0;
        // Both start empty; nothing in this class sets them later.
        this.cachedValue = null;
        this.validationParams = sizedBytes;
    }
}
