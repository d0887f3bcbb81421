package app.core;

/**
 * Codec for values that only live while the app runs (e.g. numbers handed between call screens
 * in intent extras): encrypt gives text, decrypt gives the bytes back.
 */
public interface DynamicCodec {

    String encrypt(byte[] rawData) throws ConfigException;

    byte[] decrypt(String encryptedString) throws ConfigException;
}
