/*
 * Resolves a key suit's version and fetches its cipher data, either by version or directly.
 */
package app.core;

public interface CipherKeyStore {

    int getVersion(String keySuit) throws CipherException;

    CipherData getItem(String keySuit, int version) throws CipherException;

    CipherData getEntry(String keySuit) throws CipherException;
}
