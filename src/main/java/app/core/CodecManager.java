/*
 * Lazily builds and hands out two process-wide codecs: a dynamic codec, and a static AES-based
 * encryptor assembled from a builder fed by a fixed byte source, a key store read from one raw
 * resource and a cipher-mode transformer read from another. init must succeed before either getter
 * is called, because both getters throw ConfigException until initialized is true and their codec
 * is set. All writes happen under LOCK, and the fields are volatile so the unsynchronized first
 * check in init sees those writes.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hilink.common.R;

/**
 * Holds the static and the dynamic codec and builds them on first init.
 */

public final class CodecManager {
    
    private volatile boolean initialized;
    
    private volatile DynamicCodec dynamicCodec;
    
    private volatile DataEncryptor staticCodec;
    
    private static final Object LOCK = new Object();
    
    private static final int aesKeyResId = R.raw.aes_key;
    
    private static final int cipherModeResId = R.raw.cipher_mode;
    
    private CodecManager() {
    }
    
    /**
     * The holder class is initialized only on first use, so the single instance is created lazily,
     * and class initialization makes it visible to every thread.
     */
    public static CodecManager getInstance(){
        return SingletonHolder.INSTANCE;
    }
    
    static final class SingletonHolder {
        private static final CodecManager INSTANCE = new CodecManager();
    }
    
    /**
     * init default codec
     *
     * @param context context
     */
    public final void init(Context context) throws ConfigException {
        // a value counts as set when it is non-null and neither "" nor "null"
        if (!initialized || !(staticCodec != null && !"".equals(staticCodec) && !"null".equals(staticCodec))
                || !(dynamicCodec != null && !"".equals(dynamicCodec) && !"null".equals(dynamicCodec))) {
            // The check is repeated under the lock so that two threads racing past the first check
            // build the codecs only once.
            synchronized (LOCK) {
                if (!initialized || !(staticCodec != null && !"".equals(staticCodec) && !"null".equals(staticCodec))
                        || !(dynamicCodec != null && !"".equals(dynamicCodec) && !"null".equals(dynamicCodec))) {
                    // The dynamic codec is replaced before the static one is attempted; if a later
                    // step throws, initialized stays false and the next init call rebuilds both.
                    this.dynamicCodec = new DynamicCodecImpl();
                    ByteSource byteSource = new FixedByteSource();
                    CipherKeyStore keyStore = new AesKeyStore(context, aesKeyResId);
                    ConfigValueTransformer transformer = new CipherModeTransformer(context, cipherModeResId);
                    AesCipherManager.Builder builder = new AesCipherManager.Builder();
                    builder.workKeyProvider = byteSource;
                    builder.cipherDataHandler = keyStore;
                    builder.modeProvider = transformer;
                    builder.algorithmId = "fixedDataPreferredCipher";
                    builder.keySuit = "aes_work_key_common";
                    // The checks run in a fixed order: key provider and cipher handler first, then
                    // mode provider, then algorithm and key suit, and each failure names its part
                    // in a CipherException.
                    if (builder.workKeyProvider != null && !"".equals(builder.workKeyProvider)
                            && !"null".equals(builder.workKeyProvider)
                            && builder.cipherDataHandler != null && !"".equals(builder.cipherDataHandler)
                            && !"null".equals(builder.cipherDataHandler)) {
                        if (!(builder.modeProvider != null && !"".equals(builder.modeProvider)
                                && !"null".equals(builder.modeProvider))) {
                            throw new CipherException("can't build the codec, config manager is invalid");
                        }
                        if (TextUtils.isEmpty(builder.algorithmId) || TextUtils.isEmpty(builder.keySuit)) {
                            throw new CipherException("can't build the codec, default config is Invalid");
                        }
                        this.staticCodec = new AesCipherManager(builder, (byte) 0);
                    } else {
                        throw new CipherException("can't build the codec, key manager is invalid");
                    }
                    // Set last, so the getters report success only once both codecs are in place.
                    this.initialized = true;
                }
            }
        }
    }

    /**
     * get the static codec
     *
     * @return DataEncryptor
     */
    public final DataEncryptor getStaticCodec() throws ConfigException {
        // Locking on the same LOCK as init makes a getter wait for an init in progress rather than
        // see a half-built state.
        synchronized (LOCK) {
            if (!initialized || !(staticCodec != null && !"".equals(staticCodec) && !"null".equals(staticCodec))) {
                throw new ConfigException("get static Codec failed, LayerCodec is invalid,please check the init process");
            }
            return staticCodec;
        }
    }
    
    
    /**
     * get the dynamic codec
     *
     * @return DynamicCodec
     */
    public final DynamicCodec getDynamicCodec() throws ConfigException {
        synchronized (LOCK) {
            if (!initialized || !(dynamicCodec != null && !"".equals(dynamicCodec) && !"null".equals(dynamicCodec))) {
                throw new ConfigException("get dynamic Codec failed, LayerCodec is invalid,please check the init process");
            }
            return dynamicCodec;
        }
    }
    
    
}
