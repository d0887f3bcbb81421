// Stand-in for the fastjson library under its obfuscated name com.a.a.a (held here as a_2, the name the app imports):
// the JSON front, done with gson: b(text) parses an object (e_2), a(text, class) binds an object, b(text, class)
// binds an array to a list, c(object) writes JSON (fields marked com.a.a.a.b(d = false) left out). Bad input
// throws d_2 (JSONException).
package com.a.a;

import com.a.a.a.b;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class a_2 {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
        .addSerializationExclusionStrategy(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes field) {
                b annotation = field.getAnnotation(b.class);
                return annotation != null && !annotation.d();
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();

    private a_2() {
    }

    private static JsonElement parse(String text) {
        if (text == null) {
            throw new d_2("text is null");
        }
        try {
            return JsonParser.parseString(text);
        } catch (JsonParseException e) {
            throw new d_2("invalid json: " + e.getMessage(), e);
        }
    }

    /**
     * parseObject: the JSON object in the text; null for empty text.
     */
    public static e_2 b(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        JsonElement element = parse(text);
        if (!element.isJsonObject()) {
            throw new d_2("not a json object");
        }
        return toObject(element.getAsJsonObject());
    }

    /**
     * parseObject(text, clazz): the text bound to an object of the class; null for empty text.
     */
    public static <T> T a(String text, Class<T> clazz) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(parse(text), clazz);
        } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
            throw new d_2("can't bind json to " + clazz.getName(), e);
        }
    }

    /**
     * parseArray(text, clazz): each element of the JSON array bound to the class; null for empty text.
     */
    public static <T> List<T> b(String text, Class<T> clazz) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        JsonElement element = parse(text);
        if (!element.isJsonArray()) {
            throw new d_2("not a json array");
        }
        List<T> list = new ArrayList<>();
        try {
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(GSON.fromJson(item, clazz));
            }
        } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
            throw new d_2("can't bind json to " + clazz.getName(), e);
        }
        return list;
    }

    /**
     * toJSONString: the object as JSON text.
     */
    public static String c(Object object) {
        return GSON.toJson(object);
    }

    static e_2 toObject(JsonObject object) {
        e_2 result = new e_2();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            result.put(entry.getKey(), toValue(entry.getValue()));
        }
        return result;
    }

    private static Object toValue(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            return toObject(element.getAsJsonObject());
        }
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            List<Object> list = new ArrayList<>(array.size());
            for (JsonElement item : array) {
                list.add(toValue(item));
            }
            return list;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            BigDecimal number = primitive.getAsBigDecimal();
            try {
                return number.intValueExact();
            } catch (ArithmeticException notInt) {
                try {
                    return number.longValueExact();
                } catch (ArithmeticException notLong) {
                    return number;
                }
            }
        }
        return primitive.getAsString();
    }
}
