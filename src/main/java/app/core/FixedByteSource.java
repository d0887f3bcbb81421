package app.core;

/**
 * The root key of the static codec, fixed into the app. Its bytes are not part of this source,
 * so reading it fails and the static codec decrypts nothing.
 */
public final class FixedByteSource implements ByteSource {

    @Override
    public byte[] readBytes() throws CipherException {
        throw new CipherException("the fixed root key is not part of this source");
    }
}
