/*
 * Holds salt, IV and iteration count for subclasses; configure stores the arrays uncopied and
 * fixes iterations at 10000.
 */
package app.core;

public abstract class KeyDerivationParams {
    protected byte[] iv;
    protected int iterationCount;
    protected byte[] salt;

    public final void configure(byte[] salt, byte[] iv) {
        this.salt = salt;
        this.iv = iv;
        this.iterationCount = 10000;
    }
}
