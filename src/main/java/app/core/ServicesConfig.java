package app.core;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's services config (agconnect-services.json): read once through the stream loader the
 * caller sets, and answered by path, e.g. "client/app_id".
 */
public final class ServicesConfig {
    private static final String TAG = "ServicesConfig";

    private static volatile ServicesConfig instance;

    private InputStreamLoader streamLoader;

    private JSONObject config;

    private ServicesConfig() {
    }

    public static ServicesConfig getInstance(Context context) {
        if (context == null) {
            return null;
        }
        if (instance == null) {
            synchronized (ServicesConfig.class) {
                if (instance == null) {
                    instance = new ServicesConfig();
                }
            }
        }
        return instance;
    }

    public synchronized void setStreamLoader(InputStreamLoader loader) {
        if (loader != streamLoader) {
            streamLoader = loader;
            config = null;
        }
    }

    /**
     * The value at a "/"-separated path, or null when the file or the path is missing.
     *
     * @param path path
     * @return value
     */
    public synchronized String getValue(String path) {
        JSONObject node = load();
        if (node == null || TextUtils.isEmpty(path)) {
            return null;
        }
        String[] keys = path.split("/");
        for (int i = 0; i < keys.length - 1; i++) {
            node = node.optJSONObject(keys[i]);
            if (node == null) {
                return null;
            }
        }
        return node.has(keys[keys.length - 1]) ? node.optString(keys[keys.length - 1]) : null;
    }

    private JSONObject load() {
        if (config != null || streamLoader == null) {
            return config;
        }
        InputStream input = streamLoader.loadInputStream();
        if (input == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            config = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            AppLogger.errorLog(TAG, "read services config failed");
        } finally {
            streamLoader.close();
        }
        return config;
    }
}
