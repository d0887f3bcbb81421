package app.core;

/**
 * A codec working with the keys it was built with: encrypt gives the encoded cipher text,
 * decrypt reads it back.
 */
public interface ApiBase {

    String encrypt(byte[] rawData) throws CipherException;

    byte[] decrypt(String encryptedString) throws CipherException;
}
