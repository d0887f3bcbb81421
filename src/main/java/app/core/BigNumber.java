package app.core;

import java.math.BigInteger;

/**
 * Wrapper class for big numbers
 */
public abstract class BigNumber implements NumberConstants {
    /**
     * @return the BigInteger representation of the number
     */
    public abstract BigInteger toBigInteger();

    /**
     * @return Bit length of the number
     */
    public abstract int getBitLength();

    /**
     * Gives lower-case hex with no prefix, e.g. 255 gives "ff" and -255 gives "-ff".
     */
    @Override
    public String toString() {
        return toBigInteger().toString(16);
    }
}
