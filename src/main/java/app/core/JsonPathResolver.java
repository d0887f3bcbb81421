/*
 * Resolves slash-separated paths such as "/a/b" against a JSON object read once from a UTF-8
 * stream at construction. A null, unreadable or invalid stream yields an empty root, so every
 * later lookup returns null instead of failing.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据里层JSON节点KEY值获取KEY值对应的VALUE<br>
 */
final class JsonPathResolver implements StringTransformer {
    private final JSONObject root;

    private static JSONObject parseJson(final InputStream inputStream) {
        if (inputStream != null) {
            StringWriter writer = new StringWriter();
            try {
                Reader reader = new InputStreamReader(inputStream, "UTF-8");
                StreamUtils.copy(reader, writer, new char[4096]);
                String text = writer.toString();
                return new JSONObject(text);
            } catch (IOException|JSONException e) {
                return new JSONObject();
            }

        }
        return new JSONObject();
    }

    JsonPathResolver(InputStream inputStream) {
        this.root = parseJson(inputStream);
    }

    @Override
    public String transform(final String key) {
        // A trailing slash names no leaf, so it resolves to null. The first split element, the
        // empty text before a leading slash, is skipped: "/a/b" splits to ["", "a", "b"], descends
        // into object a and returns b.
        if (key.endsWith("/")) {
            return null;
        }
        String[] keys = key.split("/");
        JSONObject jsonObject = root;

        try {
            for (int i = 1; i < keys.length; i++) {
                if (i == keys.length - 1) {
                    // The leaf may be any JSON type; numbers and nested objects come back as their
                    // toString text.
                    return jsonObject.get(keys[i]).toString();
                }

                jsonObject = jsonObject.getJSONObject(keys[i]);
            }
        } catch (JSONException e) {
            return null;
        }

        // Reached when the path has fewer than two parts, e.g. "a" splits to ["a"] and the loop
        // never runs.
        return null;
    }
}
