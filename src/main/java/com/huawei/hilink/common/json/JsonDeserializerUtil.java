/*
 * Converts a Gson JsonElement tree into plain Java values: arrays become ArrayList, objects become
 * LinkedTreeMap, booleans and strings keep their type, and numbers become Double or Long.
 * parseElement calls itself on every child, so nested arrays and objects come back fully
 * converted, and JSON null gives null.
 */
package com.huawei.hilink.common.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JsonDeserializerUtil {
    /**
     * A number whose text contains this dot is returned as Double, any other number as Long.
     */
    private static final String FLOAT_FLAG = ".";

    private JsonDeserializerUtil() {
    }

    public static Object parseElement(JsonElement jsonElement) throws JsonIOException {
        if (jsonElement == null) {
            return null;
        }

        try {
            // jsonArray type
            if (jsonElement.isJsonArray()) {
                JsonArray jsonArray = jsonElement.getAsJsonArray();
                List<Object> list = new ArrayList<>(jsonArray.size());
                for (JsonElement child : jsonArray) {
                    list.add(parseElement(child));
                }
                return list;
            }

            // jsonObject type
            if (jsonElement.isJsonObject()) {
                // LinkedTreeMap keeps insertion order, so the keys come out in the order the JSON
                // object iterates them.
                Map<String, Object> map = new LinkedTreeMap<>();
                Set<Map.Entry<String, JsonElement>> entrySet = jsonElement.getAsJsonObject().entrySet();
                for (Map.Entry<String, JsonElement> entry : entrySet) {
                    if (entry != null) {
                        map.put(entry.getKey(), parseElement(entry.getValue()));
                    }
                }
                return map;
            }

            // jsonPrimitive type
            if (jsonElement.isJsonPrimitive()) {
                JsonPrimitive jsonPrimitive = jsonElement.getAsJsonPrimitive();
                // judge boolean type
                if (jsonPrimitive.isBoolean()) {
                    return jsonPrimitive.getAsBoolean();
                }
                // judge string type
                if (jsonPrimitive.isString()) {
                    return jsonPrimitive.getAsString();
                }
                // judge number type
                if (jsonPrimitive.isNumber()) {
                    // The choice rests only on the number's text: "3.5" gives Double 3.5, while
                    // "42" gives Long 42.
                    if (jsonPrimitive.getAsString().contains(FLOAT_FLAG)) {
                        return jsonPrimitive.getAsDouble();
                    }
                    return jsonPrimitive.getAsLong();
                }
            }
        } catch (IllegalStateException exception) {
            // Conversion failures from the getAs calls surface as JsonIOException, the same type
            // the map adapters in JsonUtil throw.
            throw new JsonIOException("parseElement failed" + ", invalid element");
        }
        // Reached for JsonNull and for any primitive that is none of boolean, string or number.
        return null;
    }
}
