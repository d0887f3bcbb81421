// Stand-in for the fastjson library under its obfuscated name com.a.a.e (held here as e_2, the name the app imports):
// JSONObject, a JSON object as an ordered map: a(key, value) put, d(key) nested object, f(key) integer value,
// toString() its JSON text, static a(object) the JSON text of any object.
package com.a.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class e_2 extends LinkedHashMap<String, Object> {
    private static final long serialVersionUID = 1L;

    public static String a(Object object) {
        return a_2.c(object);
    }

    public e_2 a(String key, Object value) {
        put(key, value);
        return this;
    }

    /**
     * getJSONObject: the nested object under the key, or null.
     */
    public e_2 d(String key) {
        Object value = get(key);
        if (value == null || value instanceof e_2) {
            return (e_2) value;
        }
        if (value instanceof Map) {
            e_2 copy = new e_2();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                copy.put(String.valueOf(entry.getKey()), entry.getValue());
            }
            return copy;
        }
        if (value instanceof String) {
            return a_2.b((String) value);
        }
        throw new d_2("value of " + key + " is not a json object");
    }

    /**
     * getInteger: the value under the key as an Integer, or null; a text that is no number throws
     * NumberFormatException.
     */
    public Integer f(String key) {
        Object value = get(key);
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            return text.isEmpty() ? null : Integer.valueOf(text);
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        throw new d_2("can't cast " + value + " to int");
    }

    @Override
    public String toString() {
        return a_2.c(this);
    }
}
