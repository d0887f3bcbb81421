package app.core;

/**
 * The media key exchange with one remote device: its public key and the decrypted call key.
 */
public class RemoteEncryptInfo {
    public final String comId;

    public String pubKey;

    public byte[] encryptKey;

    public RemoteEncryptInfo(String comId) {
        this.comId = comId;
    }
}
