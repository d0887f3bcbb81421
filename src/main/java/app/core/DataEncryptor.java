/*
 * Turns raw bytes into an encrypted string using a key and separator.
 */
package app.core;

public interface DataEncryptor extends ApiBase {

    String encrypt(byte[] rawData, String key, String sep) throws CipherException;
}
