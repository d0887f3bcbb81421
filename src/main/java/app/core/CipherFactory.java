package app.core;

/**
 * Splits a cipher mode string of the form algorithm/mode/padding (e.g. "AES/GCM/NoPadding").
 */
public final class CipherFactory {
    private CipherFactory() {
    }

    public static String getAlgorithm(String cipherMode) throws CipherException {
        return part(cipherMode, 0);
    }

    public static String getMode(String cipherMode) throws CipherException {
        return part(cipherMode, 1);
    }

    private static String part(String cipherMode, int index) throws CipherException {
        String[] parts = cipherMode == null ? new String[0] : cipherMode.split("/");
        if (parts.length != 3 || parts[index].isEmpty()) {
            throw new CipherException("invalid cipher mode:" + cipherMode);
        }
        return parts[index];
    }
}
