package app.core;

/**
 * A DataEncryptor with a default key suit and algorithm id: the one-argument encrypt uses them.
 */
public abstract class BaseCipherManager implements DataEncryptor {

    protected abstract String getKeySuit();

    protected abstract String getAlgorithmId();

    /**
     * The subclass keeps the builder's algorithm id as its key suit and the builder's key suit as
     * its algorithm id, so they are handed on here in that crossed order.
     */
    @Override
    public String encrypt(byte[] rawData) throws CipherException {
        return encrypt(rawData, getAlgorithmId(), getKeySuit());
    }
}
