package app.core;

import android.content.Context;

import java.util.Map;

/**
 * Key entries read from a raw JSON resource: each key suit names one or more wrapped keys, comma
 * separated, each in the encoded form CipherDataParser reads (it carries its own version). The
 * highest version is the current one.
 */
public final class AesKeyStore implements CipherKeyStore {
    private final Context context;

    private final int resId;

    private Map<String, String> entries;

    public AesKeyStore(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }

    private synchronized String[] getEncodedItems(String keySuit) throws CipherException {
        if (entries == null) {
            entries = ResourceMapLoader.load(context, resId);
        }
        String value = entries == null ? null : entries.get(keySuit);
        if (value == null || value.isEmpty()) {
            throw new CipherException("no key entry for the key suit:" + keySuit);
        }
        return value.split(",");
    }

    @Override
    public int getVersion(String keySuit) throws CipherException {
        int version = -1;
        for (String item : getEncodedItems(keySuit)) {
            version = Math.max(version, CipherDataParser.parse(item.trim()).version);
        }
        return version;
    }

    @Override
    public CipherData getItem(String keySuit, int version) throws CipherException {
        for (String item : getEncodedItems(keySuit)) {
            CipherData data = CipherDataParser.parse(item.trim());
            if (data.version == version) {
                return data;
            }
        }
        throw new CipherException("no key entry for the key suit:" + keySuit + " version:" + version);
    }

    @Override
    public CipherData getEntry(String keySuit) throws CipherException {
        return getItem(keySuit, getVersion(keySuit));
    }
}
