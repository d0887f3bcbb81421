package app.core;

/**
 * One piece of data encrypted by the app's cipher layer: the key suit and key version it was
 * encrypted with, the algorithm id, the iv and the cipher text.
 */
public final class CipherData {
    public final String keySuit;

    public final int version;

    public final String algorithmId;

    private final byte[] ivBytes;

    private final byte[] content;

    public CipherData(String keySuit, int version, String algorithmId, byte[] ivBytes, byte[] content) {
        this.keySuit = keySuit;
        this.version = version;
        this.algorithmId = algorithmId;
        this.ivBytes = ivBytes == null ? new byte[0] : ivBytes.clone();
        this.content = content == null ? new byte[0] : content.clone();
    }

    public byte[] getIvBytes() {
        return ivBytes.clone();
    }

    public byte[] getContent() {
        return content.clone();
    }
}
