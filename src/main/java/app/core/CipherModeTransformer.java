package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

/**
 * Maps an algorithm id to its cipher mode string (e.g. "AES/GCM/NoPadding") through a raw JSON
 * resource of id to mode.
 */
public final class CipherModeTransformer implements ConfigValueTransformer {
    private final Context context;

    private final int resId;

    private Map<String, String> modes;

    public CipherModeTransformer(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }

    @Override
    public synchronized String transform(String originValue) throws ConfigException {
        if (modes == null) {
            modes = ResourceMapLoader.load(context, resId);
        }
        String mode = modes == null ? null : modes.get(originValue);
        if (TextUtils.isEmpty(mode)) {
            throw new ConfigException("no cipher mode for the algorithm id:" + originValue);
        }
        return mode;
    }
}
