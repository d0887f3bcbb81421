package app.core;

import android.content.Context;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a raw resource holding one JSON object into a map of its entries, each as a string.
 */
public final class ResourceMapLoader {
    private static final String TAG = ResourceMapLoader.class.getSimpleName();

    private ResourceMapLoader() {
    }

    /**
     * @return the entries, or null without a context or when the resource is missing or no JSON
     *     object
     */
    public static Map<String, String> load(Context context, int resId) {
        if (context == null) {
            return null;
        }
        try (InputStream in = context.getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            JSONObject json = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
            return map;
        } catch (Resources.NotFoundException | IOException | JSONException e) {
            AppLogger.warnLog(TAG, "load raw map failed");
            return null;
        }
    }
}
