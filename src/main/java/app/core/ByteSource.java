/*
 * Supplies content as one byte array; reading may throw CipherException.
 */
package app.core;

public interface ByteSource {

    byte[] readBytes() throws CipherException;
}
