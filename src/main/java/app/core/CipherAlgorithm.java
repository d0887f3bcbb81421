package app.core;

/**
 * cipher interface
 */
public interface CipherAlgorithm {

    /**
     * encryption function
     * @param userId input content
     * @param secret encryption key
     * @param vector vector
     * @param type encryption key
     * @return encrypted data
     * @throws CipherException exception
     */
    byte[] encrypt(byte[] userId, byte[] secret, String vector, byte[] type) throws CipherException;

    /**
     * decryption function
     * @param content input content
     * @param key decryption key
     * @param mode cipher mode
     * @param cipherText cipherText
     * @return decrypted data
     * @throws CipherException throws exception
     */
    byte[] decrypt(byte[] content, byte[] key, String mode, byte[] cipherText) throws CipherException;
}
