/*
 * Enumerates two cipher modes, pairing each label with its initialization vector length.
 */
package app.core;

/**
 * cipher mode
 */
public enum CipherMode {
    CBC("CBC", 16),
    GCM("GCM", 12);

    private String label;
    public int ivLength;

    private CipherMode(String label, int ivLength) {
        this.label = label;
        this.ivLength = ivLength;
    }
}
