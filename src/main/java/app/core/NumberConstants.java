package app.core;

import java.math.BigInteger;

/**
 * Contains number constants
 */
public interface NumberConstants {
    /**
     * number 0
     */
    BigInteger ZERO = BigInteger.valueOf(0);

    /**
     * number 1
     */
    BigInteger ONE = BigInteger.valueOf(1);

    /**
     * number 2
     */
    BigInteger TWO = BigInteger.valueOf(2);

    /**
     * number 3
     */
    BigInteger THREE = BigInteger.valueOf(3);

    /**
     * number 4
     */
    BigInteger FOUR = BigInteger.valueOf(4);

    /**
     * number 8
     */
    BigInteger EIGHT = BigInteger.valueOf(8);
}
