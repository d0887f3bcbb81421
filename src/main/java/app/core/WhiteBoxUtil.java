package app.core;

import com.huawei.iotplatform.security.whitebox.crypto.I;

public final class WhiteBoxUtil
{
    /**
     * Encrypt by key
     *
     * @param keyType key type
     * @param result cipher
     * @param plainText plain text
     * @return encrypted data
     */
    public static byte[] encryptWithKey(MasterKeyType keyType, byte[] result, byte[] plainText)
    {
        // Null or empty input, a missing native library, or a null result all give an empty array,
        // never null.
        if (plainText == null || plainText.length == 0)
        {
            return new byte[0];
        }
        // Encrypt with the white-box key
        byte[] temp;
        try
        {
            // keyType.value selects the key, 0 to 2 as defined in MasterKeyType.
            temp = I.e(keyType.value, result, plainText);
        }
        catch (UnsatisfiedLinkError error)
        {
            return new byte[0];
        }
        return temp == null ? new byte[0] : temp;
    }
}
