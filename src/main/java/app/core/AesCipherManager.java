/*
 * Encrypts bytes into a colon-separated text record and decrypts such records back, using a work
 * key that is unwrapped in two stages from a key store and a root-key byte source. In both
 * directions an algorithm id is resolved to a mode string through the config transformer.
 * CipherFactory splits that string into an algorithm and a mode, and the algorithm name picks the
 * cipher from a one-entry map. Each piece of key material is cleared from memory once its stage is
 * done. All fields are set once, from a Builder, in the constructor.
 */
package app.core;

import android.text.TextUtils;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

public final class AesCipherManager extends BaseCipherManager {
    /**
     * Maps an algorithm id to the full mode string; any lookup failure surfaces as CipherException
     * through getCipherMode.
     */
    private ConfigValueTransformer modeProvider;
    private ByteSource workKeyProvider;
    private CipherKeyStore cipherDataHandler;
    private String keySuit;
    private String algorithmId;
    /**
     * Cipher implementations by algorithm name; only "AES" is registered, so any other name that
     * CipherFactory returns fails in getCipher.
     */
    private Map<String, CipherAlgorithm> ciphers;

    /**
     * Package-visible entry point; the byte argument is ignored and construction goes to the
     * private constructor.
     */
    AesCipherManager(AesCipherManager.Builder builder, byte unused) {
        this(builder);
    }

    private AesCipherManager(AesCipherManager.Builder builder) {
        this.ciphers = new HashMap<>(1);
        this.ciphers.put("AES", new AesCipherService());
        this.modeProvider = builder.modeProvider;
        this.workKeyProvider = builder.workKeyProvider;
        this.cipherDataHandler = builder.cipherDataHandler;
        this.keySuit = builder.algorithmId;
        this.algorithmId = builder.keySuit;
    }

    @Override
    protected final String getKeySuit() {
        return this.keySuit;
    }

    @Override
    protected final String getAlgorithmId() {
        return this.algorithmId;
    }

    /**
     * Throws when no implementation is registered for the name, so callers never receive null.
     */
    private CipherAlgorithm getCipher(String alg) throws CipherException {
        CipherAlgorithm cipherAlgorithm = this.ciphers.get(alg);

        if (cipherAlgorithm == null || "".equals(cipherAlgorithm) || "null".equals(cipherAlgorithm)) {
            throw new CipherException("can't get the SymmetricCipherService for the algorithm:" + alg);
        } else {
            return cipherAlgorithm;
        }
    }

    @Override
    public final byte[] decrypt(String encryptedString) throws CipherException {
        // Parses the record, then fetches the stored key entry that matches its keySuit and
        // version; decryptWorkKey unwraps that entry into the work key.
        CipherData cipherData = CipherDataParser.parse(encryptedString);
        CipherData rootCipherData = this.cipherDataHandler.getItem(
                cipherData.keySuit, cipherData.version);
        byte[] workKey = this.decryptWorkKey(rootCipherData);
        // The record's algorithm id both selects the cipher and supplies the mode passed to it.
        String mode = this.getCipherMode(cipherData.algorithmId);
        CipherAlgorithm cipher = this.getCipher(CipherFactory.getAlgorithm(mode));
        byte[] plain = cipher.decrypt(
                cipherData.getContent(), workKey, mode, cipherData.getIvBytes());
        // Only the work key is wiped; the plaintext is returned to the caller.
        Base64Util2.clear(workKey);
        return plain;
    }

    @Override
    public final String encrypt(byte[] plainBytes, String keySuit, String algorithmId)
            throws CipherException {
        // Null or empty plaintext, keySuit or algorithmId is rejected before any key material is
        // read.
        if (plainBytes == null || plainBytes.length == 0 || TextUtils.isEmpty(keySuit)
                || TextUtils.isEmpty(algorithmId)) {
            throw new CipherException("aesCipherManager encrypt failed, invalid params");
        } else {
            // The current entry and its version are written into the record, so decrypt can fetch
            // the same entry again by keySuit and version.
            CipherData rootKey = this.cipherDataHandler.getEntry(keySuit);
            int version = this.cipherDataHandler.getVersion(keySuit);
            byte[] rawWorkKey = this.decryptWorkKey(rootKey);
            String mode = this.getCipherMode(algorithmId);
            String alg = CipherFactory.getAlgorithm(mode);
            String modeStr = CipherFactory.getMode(mode);
            CipherWorkMode workMode = CipherWorkMode.valueOf(modeStr);
            if (workMode == null || "".equals(workMode) || "null".equals(workMode)) {
                throw new CipherException("generateIvByCipherWorkMode failed, can't support the mode:" + modeStr);
            }
            // The IV length comes from the work mode, and the IV is filled with fresh random bytes
            // on each call.
            byte[] iv = new byte[workMode.ivLength];
            RandomUtil.fillRandomBytes(iv);
            CipherAlgorithm cipher = this.getCipher(alg);
            byte[] encrypt = cipher.encrypt(plainBytes, rawWorkKey, mode, iv);
            Base64Util2.clear(rawWorkKey);
            CipherData cipherData = new CipherData(keySuit, version, algorithmId, iv, encrypt);

            // Validate the assembled cipher data before encoding it
            if (TextUtils.isEmpty(cipherData.keySuit)) {
                throw new CipherException("CipherDataUtils checkCipherData failed, cipherData keySuit is empty");
            }
            // Versions below 100 are rejected: version 99 fails here and 100 passes.
            if (cipherData.version < 100) {
                throw new CipherException("CipherDataUtils checkCipherData failed, cipherData version is less than MIN_CIPHER_VERSION");
            }
            if (TextUtils.isEmpty(cipherData.algorithmId)) {
                throw new CipherException("CipherDataUtils checkCipherData failed, cipherData algorithmId is empty");
            }
            byte[] checkedIv = cipherData.getIvBytes();
            if (checkedIv == null || checkedIv.length == 0) {
                throw new CipherException("CipherDataUtils checkCipherData failed, cipherData ivBytes is empty");
            }
            byte[] checkedContent = cipherData.getContent();
            if (checkedContent == null || checkedContent.length == 0) {
                throw new CipherException("CipherDataUtils checkCipherData failed, cipherData content is empty");
            }

            // Encode as keySuit:version:algorithmId:iv:content, each part Base64 without padding
            StringBuilder builder = new StringBuilder();
            String keySuitPart = cipherData.keySuit;
            if (TextUtils.isEmpty(keySuitPart)) {
                throw new CipherException("CipherDataUtils encode failed, string is empty");
            }
            // Flag value 1 is the same no-padding flag named explicitly for the IV and content
            // parts, so all five fields are encoded alike.
            builder.append(Base64.encodeToString(Base64Util2.getBytes(keySuitPart), 1)).append(":");
            String versionPart = String.valueOf(cipherData.version);
            if (TextUtils.isEmpty(versionPart)) {
                throw new CipherException("CipherDataUtils encode failed, string is empty");
            }
            builder.append(Base64.encodeToString(Base64Util2.getBytes(versionPart), 1)).append(":");
            String algorithmPart = cipherData.algorithmId;
            if (TextUtils.isEmpty(algorithmPart)) {
                throw new CipherException("CipherDataUtils encode failed, string is empty");
            }
            builder.append(Base64.encodeToString(Base64Util2.getBytes(algorithmPart), 1)).append(":");
            byte[] ivPart = cipherData.getIvBytes();
            if (ivPart == null || ivPart.length == 0) {
                throw new CipherException("CipherDataUtils encode failed, string is empty");
            }
            builder.append(Base64.encodeToString(ivPart, Base64.NO_PADDING)).append(":");
            byte[] contentPart = cipherData.getContent();
            if (contentPart == null || contentPart.length == 0) {
                throw new CipherException("CipherDataUtils encode failed, string is empty");
            }
            return builder.append(Base64.encodeToString(contentPart, Base64.NO_PADDING)).toString();
        }
    }

    /**
     * Unwraps the work key in two stages. The root key bytes decrypt the stored entry for the
     * given keySuit and version into a derived key, and the derived key decrypts the given
     * record's content into the work key. Each intermediate key is cleared right after its last
     * use, and the caller must clear the returned key.
     */
    private byte[] decryptWorkKey(CipherData cipherData)
            throws CipherException {
        CipherData rootCipherData = this.cipherDataHandler.getItem(
                cipherData.keySuit, cipherData.version);
        byte[] rootKey = this.workKeyProvider.readBytes();
        byte[] derivedKey = this.decryptWithRootKey(rootKey, rootCipherData);
        Base64Util2.clear(rootKey);
        byte[] workKey = this.decryptWithRootKey(derivedKey, cipherData);
        Base64Util2.clear(derivedKey);
        return workKey;
    }

    private byte[] decryptWithRootKey(byte[] rootKey, CipherData cipherData)
            throws CipherException {
        // An empty key is refused before any cipher lookup; the record's own algorithmId and IV
        // drive the decryption.
        if (rootKey == null || rootKey.length == 0) {
            throw new CipherException("aesCipherManager decryptWorkKey failed, rootKey is empty");
        } else {
            String mode = this.getCipherMode(cipherData.algorithmId);
            CipherAlgorithm cipher = this.getCipher(CipherFactory.getAlgorithm(mode));
            byte[] content = cipherData.getContent();
            byte[] ivBytes = cipherData.getIvBytes();
            return cipher.decrypt(content, rootKey, mode, ivBytes);
        }
    }

    private String getCipherMode(String algorithmId) throws CipherException {
        try {
            // ConfigException is converted, so callers handle a single exception type.
            return this.modeProvider.transform(algorithmId);
        } catch (ConfigException e) {
            throw new CipherException("aesCipherManager getCipherModeStr failed, can't get the alg: " + algorithmId);
        }
    }

    /**
     * Holds the constructor inputs; its package-private fields are read once by the
     * AesCipherManager constructor.
     */
    public static final class Builder {
        ConfigValueTransformer modeProvider;
        ByteSource workKeyProvider;
        CipherKeyStore cipherDataHandler;
        String algorithmId;
        String keySuit;
    }
}
