package app.core;

/**
 * Every lookup can throw CipherException, and callers must handle it.
 */
public interface KeyStore2 {

    int getVersion(String str) throws CipherException;

    CipherData getItem(String str, int version) throws CipherException;

    CipherData getEntry(String str) throws CipherException;
}
